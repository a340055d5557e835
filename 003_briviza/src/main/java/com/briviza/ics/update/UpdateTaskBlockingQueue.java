package com.briviza.ics.update;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Collection containing {@link UpdateTask}s to execute in priority order :
 * The specialized head of this BlockingQueue is the updateTask of HIGHEST priority.
 * @see com.briviza.ics.update.UpdateTask
 * @see java.util.concurrent.PriorityBlockingQueue
 */

public class UpdateTaskBlockingQueue {
  
  /**
   * Collection of {@link UpdateTask}s to execute
   */
  private final BlockingQueue<UpdateTask> updateTaskQueue;
  /**
   * Queue status
   * Can not post when set to false.
   */
  private boolean postEnabled; // default to true
  
  /**
   * {@link UpdateTask}s Queue Consumer Thread
   */
  private Thread consumerThread;
  
  /* UpdateTaskExecutorThread instance attached to UpdateTaskBlockingQueue instance */
  private UpdateTaskExecutorThread executorThread;
  
  /**
   * Constructor
   */
  public UpdateTaskBlockingQueue() {
    // Unbounded and ordered by UpdateTask.compareTo, so add never blocks and take returns the
    // highest-priority, oldest task.
    this.updateTaskQueue = new PriorityBlockingQueue<UpdateTask>();
    this.postEnabled = true;
  }

  /**
   * Returns {@link UpdateTask}s Queue Consumer Thread
   * @return Queue Consumer Thread
   */
  public Thread getConsumerThread() {
    return this.consumerThread;
  }
  
  /**
   * Returns attached {@link UpdateTaskExecutorThread} instance 
   * @return attached {@link UpdateTaskExecutorThread} instance
   */
  public UpdateTaskExecutorThread getExecutorThread() {
    return executorThread;
  }
  
  /**
   * extract the foremost updateTask of the 
   * queue and return it, waiting if necessary
   * 
   * @return foremost updateTask of the 
   * queue 
   * @throws InterruptedException
   */

  public UpdateTask getUpdateTask() throws InterruptedException {
    // Blocks until a task is available; the executor relies on this to wait for work.
    return this.updateTaskQueue.take();
  }

  /**
   * @see java.util.concurrent.PriorityBlockingQueue#isEmpty()
   * @return check if the updateTask collection is empty.
   */
  public boolean isEmpty() {
    return this.updateTaskQueue.isEmpty();
  }

  /**
   * @see java.util.concurrent.PriorityBlockingQueue#iterator()
   * @return an Iterator of the PriorityBlockingQueue
   */
  public Iterator<UpdateTask> iterator() {
    // PriorityBlockingQueue iterators do not traverse elements in priority order.
    return this.updateTaskQueue.iterator();
  }

  /**
   * @see java.util.concurrent.PriorityBlockingQueue#peek()
   * @return the highest updateTask Priority in the Queue but leaving 
   * it in the collection
   */
  public UpdateTask peekUpdateTask()
  { return this.updateTaskQueue.peek();  }

  /** 
   * Post a new {@link UpdateTask} to the queue if posting is enabled
   * @param updateTask to add to queue
   * @return true if posted
   * @see #setPostEnabled(boolean)
   */
  public synchronized boolean postUpdateTask(final UpdateTask updateTask) {
    // When posting is disabled the task is dropped without error; callers must check the returned
    // value.
    if (this.postEnabled) {
      this.updateTaskQueue.add(updateTask);
    }

    return this.postEnabled;
  }

  /**
   * @see java.util.concurrent.PriorityBlockingQueue#remove(Object o)
   * @return true if an element is removed from the PriorityBlockingQueue
   */
  public boolean remove(final UpdateTask updateTask) {
    // Matches by equals, not by compareTo.
    return this.updateTaskQueue.remove( updateTask );
  }
  
  /* Property Setters */  
  
  public void setConsumerThread(final Thread consumerThread) {
    this.consumerThread = consumerThread;
  }
  
  public void setExecutorThread(final UpdateTaskExecutorThread executorThread) {
    this.executorThread = executorThread;
  }
  
  public synchronized void setPostEnabled(final boolean postEnabled) {
    // Only affects later posts; tasks already queued stay and are still executed.
    this.postEnabled = postEnabled;
  }

  /**
   * @see java.util.concurrent.PriorityBlockingQueue#size()
   * @return number of UpdateTasks in the PriorityBlockingQueue
   */
  public int size()
  { return this.updateTaskQueue.size(); }  
  
  
}
