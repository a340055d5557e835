package com.briviza.pdom.ds.cache;

import com.briviza.pdom.PDOMException;

import java.util.Collection;

/**
 * A buffered {@link Map}, most of the times used with {@link DataPage}
 * <p/>
 * Another aim of {@link Cache} is providing a way to keep a
 * {@link DataPage} alive while the user holds it
 */
public interface Cache<T_Value> {
  /**
   * Returns a {@link Collection} containing all pages that are dequeued from
   * the {@link Cache} which are held by the user
   * 
   * @return a {@link Collection} containing all pages that are dequeued from
   *         the {@link Cache} which are held by the user
   */
  public Collection<T_Value> getHeld();

  /**
   * Holds the given page until it is released
   * 
   * @param value
   */
public void hold(T_Value value);

  /**
   * Releases the given data
   * 
   * @param value page to release.
   */
public void release(T_Value value);

  /**
   * Cleans up the cache so that it is ready to use again
   */
  public void cleanUp();

  /**
   * Flushes all the elements held by this {@link Cache}
   * 
   * @throws PDOMException
   *             when an element can not be flushed
   */
  public void flush() throws PDOMException;

  /**
   * Returns the element according to the given id, null if it is not present
   * 
   * @param id
   * @return the element according to the given id, null if it is not present
   */
  public T_Value get(int id);

  /**
   * Checks if there are any changes to flush
   * 
   * @return true if there are still some changes that have not been flushed
   */
  public boolean isDirty();

  /**
   * Puts the given element into the {@link Cache}
   * 
   * @param value
   */
  public void put(T_Value value);

  /**
   * Removes the given element from the {@link Cache} without flushing it
   * 
   * @param value
   */
  public void remove(T_Value value);
}
