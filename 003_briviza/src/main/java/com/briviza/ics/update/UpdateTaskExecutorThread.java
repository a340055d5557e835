package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

/**
 * Execute {@link UpdateTask}s in an ordered fashion
 *
 */
public class UpdateTaskExecutorThread 
  implements Runnable 
{
  
  private static Logger logger = Logger.getLogger(UpdateTaskExecutorThread.class);
  /**
   * Consumer of posted {@link UpdateTask}s
   */
  private final UpdateTaskBlockingQueue tasksQueue;
  
  /**
   * Always null
   */
  private final Exception embeddedException;
  
  /**
   * The last executed {@link UpdateTask}
   */
  private volatile UpdateTask lastUpdateTask = null;
  
  /**
   * Constructor
   * @param tasksQueue
   */
  public UpdateTaskExecutorThread(final UpdateTaskBlockingQueue tasksQueue) {
    this.tasksQueue = tasksQueue;
    this.embeddedException = null;
    lastUpdateTask=null;
  }
  
  /**
   * Get the raised exception.
   * @return Exception.
   */
  public Exception getEmbeddedException() {
    return embeddedException;
  }
  

  /**
   * returns true if last Task being executed by the ExecutorThread bears specified sequence 
   * @param seqNum
   * @return is the last updateTask being executed our modification
   */
  public boolean isLastExecutedTaskOurs(final long seqNum ) {
    final UpdateTask task = lastUpdateTask;
    return (task != null && seqNum==task.getSeqNum());
  }
  
  
  /**
   * Execute in an ordered fashion the {@link UpdateTask}s of the queue and 
   * wait for new {@link UpdateTask}s, until a {@link StopTask} has been executed
   */
  @Override
  public void run() 
  {
    // Thread id recorded once, only to tag the log messages.
    final long current     = Thread.currentThread().getId();
    boolean    interrupted = false;

    // Only a StopTask that completes without exception ends the loop; interruptions while waiting
    // do not.
    while (!interrupted) {
      try {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_838,
                                    ICSMessageInfoRetriever.getInstance(),
                                    new Object[] { Long.valueOf(current), this.tasksQueue.toString() }));
        
        // Overwritten by the task's own status after a normal run, or by ERROR, CANCELLED or
        // INTERRUPTED when it throws.
        UpdateTask.END_STATUS endStatus = UpdateTask.END_STATUS.EXECUTED;
        this.lastUpdateTask = this.tasksQueue.getUpdateTask();
        
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_839,
                                    ICSMessageInfoRetriever.getInstance(),
                                    new Object[] { Long.valueOf(current), this.lastUpdateTask }));
        try {          
          this.lastUpdateTask.execute(this.tasksQueue);
          endStatus = this.lastUpdateTask.getEndStatus();
          // Checked only after a normal execute, so a StopTask that throws leaves the executor
          // running.
          if (this.lastUpdateTask instanceof StopTask) {
            interrupted = true;
          }
        } catch (RuntimeException rte) {
          endStatus = UpdateTask.END_STATUS.ERROR;
          this.lastUpdateTask.setEmbeddedException(rte);
        } catch (UpdateException ue) {
          endStatus = UpdateTask.END_STATUS.ERROR;
          this.lastUpdateTask.setEmbeddedException(ue);
        } catch (CanceledActionException cae) {          
          endStatus = UpdateTask.END_STATUS.CANCELLED;
          this.lastUpdateTask.setEmbeddedException(cae);
        } catch(InterruptedUpdateException iue) {          
            endStatus = UpdateTask.END_STATUS.INTERRUPTED;
            this.lastUpdateTask.setEmbeddedException(iue);
        } catch (BaseInconsistencyException bie) {
          endStatus = UpdateTask.END_STATUS.ERROR;
          this.lastUpdateTask.setEmbeddedException(bie);          
        } catch (Error error) {
          // The task keeps its own embedded Error for the caller; the executor goes on, so later
          // tasks and the stop task still run.
          endStatus = UpdateTask.END_STATUS.ERROR;
        } finally {
          // Runs after every taken task, so each one reaches its result queue with a status, even
          // on failure.
          this.lastUpdateTask.setEndStatus(endStatus);    
          // Captured before the add, so both log messages show the queue as it was before this
          // task was added.
          final String modificationQueue = this.lastUpdateTask.getModificationResQueue().toString();
          logger.debug(new LogMessage(ICSLogEventConstants.LOG_840,
                                      ICSMessageInfoRetriever.getInstance(),
                                      new Object[] { Long.valueOf(current), modificationQueue, this.lastUpdateTask.toString() })); 
          this.lastUpdateTask.getModificationResQueue().add(this.lastUpdateTask);
          logger.debug(new LogMessage(ICSLogEventConstants.LOG_841,
                                      ICSMessageInfoRetriever.getInstance(),
                                      new Object[] { Long.valueOf(current), modificationQueue, this.lastUpdateTask.toString() }));
        }
      } catch (InterruptedException e) {
        // an interruption while waiting does not stop the executor
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_842,
                                    ICSMessageInfoRetriever.getInstance(),
                                    new Object[] { Long.valueOf(current) }));
      }
    }
  }
}
