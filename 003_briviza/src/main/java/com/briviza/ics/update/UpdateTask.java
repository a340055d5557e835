package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

/** 
 * Process the specific behaviours according to {@link UpdateTask} implementations
 *
 */
public abstract class UpdateTask 
  implements Comparable<UpdateTask> {
  
  /* Sequence generator for task ordering */
  private static final AtomicLong ATOMIC_SEQ = new AtomicLong();
  
  protected Exception embeddedException;
  protected Error embeddedError;
  /**
   * Status of modification at the end of its execution 
   * @see END_STATUS
   */
  protected END_STATUS endStatus;
  /* Modification's Priority */
  private final PRIORITY currentPriority;
  /**
   * Taken from a shared counter at construction, so among tasks of equal priority the one created
   * first runs first.
   */
  private final long seqNum = ATOMIC_SEQ.getAndIncrement();
  /**
   * The executor adds the task here after each run, whatever the outcome, so waiters can block on
   * this queue.
   */
  private final Queue<UpdateTask> modificationResQueue;

  /**
   * Constructor for the  PriorityBlockingQueue
   * @param currentPriority -- Modification's Priority
   * @param modificationResQueue - Collection receiving the task when it ended its execution
   */
  public UpdateTask(final PRIORITY currentPriority, final Queue<UpdateTask> modificationResQueue) {
    this.currentPriority = currentPriority;
    this.modificationResQueue = modificationResQueue;
    // Stays NOT_EXECUTED until the executor sets the final status.
    this.endStatus = END_STATUS.NOT_EXECUTED;
  }

  /** {@inheritDoc} */
  @Override
  public int compareTo(final UpdateTask o) {
    // Higher priority sorts first: for HIGH against LOW, LOW.compareTo(HIGH) is negative, so the
    // HIGH task is ahead. Equal priorities fall back to seqNum, lower first.
    int result = -1;
    if (this.currentPriority.equals(o.getPriority())) {
      if (this.seqNum > o.seqNum) {
        result = 1;
      } 
    }    
    else {
      // Compares enum ordinals, so the declaration order of PRIORITY is the execution order.
      result = o.getPriority().compareTo(this.currentPriority);
    }
    return result;
  }
  
  /**
   * Execute a process according to the behaviour of the {@link UpdateTask} implementers
   * @param updateTaskQueue @output Collection containing other {@link UpdateTask} to execute after ending current task execution @see com.briviza.ics.update.UpdateTaskExecutorThread
   * @throws CanceledActionException
   * @throws UpdateException
   * @throws InterruptedUpdateException 
   * @throws BaseInconsistencyException 
   */
  public abstract void execute(final UpdateTaskBlockingQueue updateTaskQueue) 
    throws UpdateException, CanceledActionException, BaseInconsistencyException, InterruptedUpdateException;
  
  /**
   * If the task encountered an error during its execution it will be stored here, null otherwise
   * @return If the task encountered an error during its execution it will be stored here, null otherwise 
   */
  public Error getEmbeddedError() {
    // No setter here; only subclasses can fill this field.
    return this.embeddedError;
  }
  
  /**
   * If the task encountered an error during its execution it will be stored here, null otherwise
   * @return If the task encountered an error during its execution it will be stored here, null otherwise 
   */
  public Exception getEmbeddedException() {
    return this.embeddedException;
  }
  
  /**
   * Return Status of modification at the end of its execution 
   * @return Status of modification at the end of its execution 
   * @see END_STATUS
   */
  public END_STATUS getEndStatus() {
    return endStatus;
  }
  
  /**
   * Returns collection receiving the task when it ended its execution
   * @return collection receiving the task when it ended its execution
   */
  public Queue<UpdateTask> getModificationResQueue() {
    return modificationResQueue;
  }
  
  /**
   * Returns Modification's Priority 
   * @return Modification's Priority 
   */
  public PRIORITY getPriority() {
    return currentPriority;
  }
  
  /**
   * Sequence number used to order tasks of equal priority in internal update Queue
   * @return the sequence number
   */
  public long getSeqNum() {
    return seqNum;
  }
  
  /**
   * Invalidate modification according to {@link UpdateTask} implementers
   * @param exception 
   * @param updateTaskQueue @output Collection containing other {@link UpdateTask} to execute after ending current task execution @see com.briviza.ics.update.UpdateTaskExecutorThread
   * @throws UpdateException
   */
  public abstract void invalidate(ApiException exception, UpdateTaskBlockingQueue updateTaskQueue) throws UpdateException;
  
  /**
   * Set a specific exception  in case of an exception was raised inside
   * {@link UpdateTask#execute(UpdateTaskBlockingQueue)} method.
   * @param e -- Exception to set.
   */
  public void setEmbeddedException(Exception e) {
    embeddedException = e;
  }
  
  public void setEndStatus(final END_STATUS finalStatus) {
    this.endStatus = finalStatus;
  }
  
  /**
   * Priority list to classify {@link UpdateTask}s
   *
   */
  public static enum PRIORITY {
    /**
     * Declared from lowest to highest; compareTo relies on this order, so new values must be
     * inserted at their rank.
     */
    LOWEST,
    VERY_LOW,
    LOW,
    NORMAL,
    HIGH,
    VERY_HIGH,        
    HIGHEST;
  }
  
  /**
   * Status of {@link UpdateTask}s at the end of its execution
   *
   * EXECUTED : Task ended normally.
   * NOT_EXECUTED : Task wasn't executed.
   * CANCELLED : Task was cancelled.
   * ERROR : The modification was ended due to an error.
   * INTERRUPTED : The modification was interrupted like a CANCELLED task but a cancellation hasn't been required like with CANCELLED task
   */
  public enum END_STATUS {
    EXECUTED,    
    CANCELLED,
    NOT_EXECUTED,
    ERROR,    
    INTERRUPTED;
  }
}
