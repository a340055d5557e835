package com.briviza.ics.update;

import java.util.concurrent.BlockingQueue;

/**
 * called internally to stock all elements needed to handle modifications update processing
 * (i.e : a collection of modifications and the task executor)
 *
 */
public class UpdateQueue {
  
  /**
   * Receives the tasks to run; the thread below is the one that consumes them.
   */
  private final BlockingQueue<UpdateTask> updateTaskQueue;  
  private final Thread modificationExecutorThread; 

  public UpdateQueue(final BlockingQueue<UpdateTask> updateTaskQueue, final Thread modificationExecutorThread) {
    this.updateTaskQueue = updateTaskQueue;
    this.modificationExecutorThread = modificationExecutorThread;
  }
  
  
  /**
   * Returned as given; this class neither starts nor stops it.
   */
  public Thread getModificationExecutorThread() {
    return modificationExecutorThread;
  }
  
  /**
   * Returns the modification queue.
   * @return the modification queue.
   */
  public BlockingQueue<UpdateTask> getUpdateTaskQueue() {
    return updateTaskQueue;
  }
}
