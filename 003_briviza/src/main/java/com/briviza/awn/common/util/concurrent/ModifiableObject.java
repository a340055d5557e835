package com.briviza.awn.common.util.concurrent;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.util.DeepCopy;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

/**
 * object that can be modified
 */
public class ModifiableObject<T extends Serializable>
{
  private final static Logger LOG = Logger.getLogger(ModifiableObject.class);

  private T object;
  private final ReentrantLock lock;
  private final ConcurrentObject<T> concurrentObject;

  public ModifiableObject(final T object, final ReentrantLock lock, final ConcurrentObject<T> concurrentObject)
  {
    this.object = object;
    this.lock = lock;
    this.concurrentObject = concurrentObject;
  }

  /**
   * Must follow transaction() on the same thread, because unlock throws
   * IllegalMonitorStateException when this thread does not hold the lock. A failed commit is only
   * logged, and the lock is still released.
   */
  public void commit()
  {
    try
    {
      final T committedObject = this.concurrentObject.commit(this.object);
      // The committed result is copied again, so later edits through transaction() do not reach
      // the stored state.
      this.object = DeepCopy.copy(committedObject);
    }
    catch (final Exception e)
    {
      LOG.error(new LogMessage(AWNLogEventConstants.LOG_2855, AWNMessageInfoRetriever.getInstance(), null), e);
    }
    finally
    {
      // Releases the lock taken by transaction()
      this.lock.unlock();
    }
  }

  public T transaction()
  {
    // The lock stays held until commit(). The lock is reentrant, so every call here needs its own
    // commit() to release it fully. The first call takes a copy of the shared object as it is once
    // the lock is held, so that the commits of other writers in between are not lost.
    this.lock.lock();
    if (this.lock.getHoldCount() == 1)
    {
      this.object = this.concurrentObject.getUnmodifiableObject().get();
    }
    return this.object;
  }
}
