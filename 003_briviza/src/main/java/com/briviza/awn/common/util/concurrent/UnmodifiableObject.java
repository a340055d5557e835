package com.briviza.awn.common.util.concurrent;

import java.io.Serializable;

/**
 * object for read only object data
 */
public class UnmodifiableObject<T extends Serializable>
{
  private final T object;

  /**
   * Package-private: ConcurrentObject builds it from a deep copy of the current state.
   */
  UnmodifiableObject(final T object)
  {
    this.object = object;
  }

  public T get()
  {
    return this.object;
  }
}
