package com.briviza.awn.common.util.concurrent;

import java.io.Serializable;

/**
 * This interface is used by ConcurrentObject
 */
public interface CommitObject<T extends Serializable>
{
  /**
   * Its return value replaces the shared object; throwing leaves the previous one in place.
   */
  public T commit(T object) throws Exception;
}
