package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An element which contains all the required information to persist on a {@link Storage}
 */
public interface Writable {
  /**
   * Returns the element byte count (the real data size)
   * @return the element byte count
   * @throws PDOMException
   */
  public int getByteCount() throws PDOMException;

  /**
   * Writes this {@link Writable} element into the given {@link ByteBuffer}
   * @param buffer the buffer to write on
   * @throws IOException
   * @throws PDOMException
   */
  public void write(ByteBuffer buffer) throws IOException,PDOMException;

  /**
   * Sets a boolean flag of the given {@link Writable} to indicate that there are some changes to be saved
   * @throws PDOMException
   */
  public void setHasChanged() throws PDOMException;

  /**
   * Notifies this {@link Writable} AND ALL THE ELEMENTS REFERRED BY THIS ONE IF ANY, that its value has been flushed (has been written to the {@link Storage} correctly
   * @throws PDOMException
   */
  public void notifyFlushed() throws PDOMException;
}
