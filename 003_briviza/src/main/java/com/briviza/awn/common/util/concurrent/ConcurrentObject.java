/*
 * Keeps one shared value and hands out deep copies of it: read-only snapshots, or writable
 * ModifiableObject views that all share one fair reentrant lock. A view sends its edited copy back
 * through commit, which stores whatever the CommitObject returns as the new shared value.
 */
package com.briviza.awn.common.util.concurrent;

import com.briviza.awn.common.util.DeepCopy;

import java.io.Serializable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class enable to manipulate objects in a concurrent context.
 * To process, you must commit them before the unlocking
 */
public class ConcurrentObject<T extends Serializable>
{
  /**
   * This class never takes the lock itself; it only passes it to each ModifiableObject it creates.
   */
  private final ReentrantLock lock = new ReentrantLock(true);
  private T object;
  private final CommitObject<T> commitObject;

  public ConcurrentObject(final T object, final CommitObject<T> commitObject)
  {
    this.object = object;
    this.commitObject = commitObject;
  }

  public synchronized ModifiableObject<T> getModifiableObject()
  {
    return new ModifiableObject<T>(DeepCopy.copy(object), lock, this);
  }

  public synchronized UnmodifiableObject<T> getUnmodifiableObject()
  {
    return new UnmodifiableObject<T>(DeepCopy.copy(object));
  }

  synchronized T commit(final T objectParam) throws Exception
  {
    this.object = this.commitObject.commit(objectParam);
    return this.object;
  }
}
