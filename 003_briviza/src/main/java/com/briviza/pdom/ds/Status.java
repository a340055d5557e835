package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.log.LocaleFormatter;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Status is a structure that allows handling a persistent state on a persistent storage.
 * <p>
 * As the PDOM file is a crucial common resource, the computed data may be lost whenever a crash occurs at a moment when the data have not been saved yet. Whenever this kind of situation happens, the repository has to be recomputed because the PDOM file is no longer reliable. Therefore a status is stored in the PDOM file to indicate whether modifications have been made to the data loaded into memory and for which reason the PDOM file may not fully reflect the in-memory data.
 * <p>
 * The Status class provides various masks to read and set different aspects of this data state.
 */
public final class Status {

  /**
   * This constant indicates nothing can be said about the consistency of the PDOM file and that it needs to be recomputed.
   */
  public static final int INVALID = 0x00000000;

  /**
   * The size in bytes of the Status storage.
   */
  public static final int SIZE = Integer.SIZE / Byte.SIZE;

  /**
   * This constant indicates that the stored data are significative.
   */
  public static final int IS_SIGNIFICATIVE_MASK = 0x00000001;

  /**
   * This constant indicates that the data read from the pages has been changed.
   */
  public static final int IS_NODE_PAGE_DIRTY_MASK = 0x00000002;

  /**
   * This constant indicates that the associations between the indexes of the pages and the mapped file have been changed.
   */
  public static final int IS_PAGE_INDEX_DIRTY_MASK = 0x00000004;

  /**
   * This constant indicates that the keys in the dictionary have been changed.
   */
  public static final int IS_DICTIONARY_DIRTY_MASK = 0x00000008;

  /**
   * This constant indicates that the position in the structural index has been changed.
   */
  public static final int IS_STRUCTURAL_INDEX_DIRTY_MASK = 0x00000010;

  /**
   * This constant indicates that the text index has been changed.
   */
  public static final int IS_TEXT_INDEX_DIRTY_MASK = 0x00000020;

  /**
   * This constant indicates that the name list has been changed.
   */
  public static final int IS_NAMELIST_DIRTY_MASK = 0x00000040;

  /**
   * This constant indicates that the metadata has been changed.
   */
  public static final int IS_METADATA_DIRTY_MASK = 0x00000080;

  /**
   * This constant indicates that the timestamp has been changed.
   */
  public static final int IS_TIMESTAMP_DIRTY_MASK = 0x00000100;

  /**
   * This constant indicates that the additional data index has been changed.
   */
  public static final int IS_ADDITIONAL_DATA_INDEX_DIRTY_MASK = 0x00000200;

  /**
   * This constant indicates that the storage is empty.
   */
  public static final int IS_EMPTY_MASK = 0x00000400;

  /**
   * The value of the status.
   */
  private int value = Status.INVALID;

  private final FileChannel pdomFileChannel;

  private final long statusStorageOffset;

  private final ByteBuffer channelBuffer;

  private final boolean isReadOnly;

  private final LocaleFormatter messageFormatter;

	/**
	 * The 4-byte buffer is reused by every read and write of the status word.
	 */
	Status(FileChannel pdomFileChannel, long statusStorageOffset, boolean isReadOnly,
			LocaleFormatter messageFormatter) {
    super();

    this.pdomFileChannel = pdomFileChannel;
    this.statusStorageOffset = statusStorageOffset;
    this.isReadOnly = isReadOnly;
    this.messageFormatter = messageFormatter;

    channelBuffer = ByteBuffer.allocate(Status.SIZE);
  }

  /**
   * Leaves the channel and formatter null, so only the in-memory queries (getValue, isBitSet,
   * isDirty, toString) work on such an instance.
   */
  Status(int value) {
    this(null, 0, false, null);

    this.value = value;
  }

  /**
   * Returns the status value.
   */
  public synchronized int getValue() {
    return value;
  }

  /**
   * Returns true if at least one bit of the specified mask is also set.
   * 
   * @param enabledBitsMask
   *            the state mask
   */
  public synchronized boolean isBitSet(int enabledBitsMask) {
    return (value & enabledBitsMask) != 0;
  }

  /**
   * Returns true if the storage is in a dirty state. The significative bit is only taken into account if any internal data have been modified (i.e.: the value has to be different from IS_SIGNIFICATIVE_MASK alone).
   */
  public synchronized boolean isDirty() {
    // Examples: 0x001 is clean, 0x003 is dirty, 0x401 is dirty because the empty bit counts as a
    // change, and 0x002 is not dirty because the significative bit is off.
    return isBitSet(IS_SIGNIFICATIVE_MASK) && value != IS_SIGNIFICATIVE_MASK;
  }

  @Override
  public synchronized String toString() {
    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append("is-significative=").append(isBitSet(Status.IS_SIGNIFICATIVE_MASK));
    stringBuffer.append(" is-node-page-dirty=").append(isBitSet(Status.IS_NODE_PAGE_DIRTY_MASK));
    stringBuffer.append(" is-page-index-dirty=").append(isBitSet(Status.IS_PAGE_INDEX_DIRTY_MASK));
    stringBuffer.append(" is-dictionary-dirty=").append(isBitSet(Status.IS_DICTIONARY_DIRTY_MASK));
    stringBuffer.append(" is-name-list-dirty=").append(isBitSet(Status.IS_NAMELIST_DIRTY_MASK));
    stringBuffer.append(" is-structural-index-dirty=").append(isBitSet(Status.IS_STRUCTURAL_INDEX_DIRTY_MASK));
    stringBuffer.append(" is-text-index-dirty=").append(isBitSet(Status.IS_TEXT_INDEX_DIRTY_MASK));
    stringBuffer.append(" is-metadata-dirty=").append(isBitSet(Status.IS_METADATA_DIRTY_MASK));
    stringBuffer.append(" is-timestamp-dirty=").append(isBitSet(Status.IS_TIMESTAMP_DIRTY_MASK));
    stringBuffer.append(" is-empty=").append(isBitSet(Status.IS_EMPTY_MASK));

    return stringBuffer.toString();
  }

  /**
   * Reads the status of the PDOM file and checks whether if it non reliable.
   * 
   * @param defaultUri
   *            the URI of the PDOM file
   * @throws StatusException
   *             if the data are non reliable
   * @throws IOException
   *             when the file cannot be accessed
   */
  synchronized void readAndCheck(URI defaultUri) throws StatusException, IOException {
    // The value is re-read from the file first, so the check reflects what is on disk.
    read();

    if (isDirty()) {
			// The message binds the raw value and its bit-by-bit text form.
			Object[] bindings = { value, toString() };
			String message = this.messageFormatter.format("The_PDOM_file_status", bindings);
			throw new StatusException(defaultUri, this, message);
    }
  }

  /**
   * Clears all the bits of the status except the significative and empty bits.
   * 
   * @throws IOException
   *             an IOException can be thrown when writing on disk
   * @throws PDOMException
   *             the status cannot be read or written because the PDOM is read-only
   */
  synchronized void reset() throws IOException, PDOMException {
    // Kept so the in-memory value can be restored if the change cannot be written.
    int initialValue = value;

    // Resets all bit except IS_SIGNIFICATIVE and IS_EMPTY_MASK.
    value &= IS_SIGNIFICATIVE_MASK | IS_EMPTY_MASK;

    // Nothing is written, and no read-only error is raised, when the status already has only those
    // bits.
    if (value != initialValue) {
      if (!isReadOnly) {
        write();
      }
      else {
        // Restoring before throwing keeps memory matching the file.
        value = initialValue;

        String message = this.messageFormatter.format("The_PDOM_is_read-only", LocaleFormatter.NO_ARGUMENT);
        throw new PDOMException(ExceptionSource.CAUSE.USAGE, message);
      }
    }
  }

  /**
   * Clears the specified bits of the status. Note that if the repository is neither significative nor empty, this method does nothing.
   * 
   * @param mask
   *            a mask containing the ones for the bits to be unset and zeros for the other ones
   * @throws IOException
   *             an IOException can be thrown when writing on disk
   * @throws PDOMException
   *             the status cannot be read or written because the PDOM is read-only
   */
  synchronized void reset(int mask) throws IOException, PDOMException {
    // Resets bits only if IS_SIGNIFICATIVE or IS_EMPTY_MASK is set.
    if ((value & IS_SIGNIFICATIVE_MASK) != 0 || (value & IS_EMPTY_MASK) != 0) {
      // Guarded: with neither the significative nor the empty bit set, nothing changes and no
      // read-only error is raised.
      int initalValue = value;

      value &= ~mask;

      if (value != initalValue) {
        if (!this.isReadOnly) {
          write();
        }
        else {
          value = initalValue;

          String message = this.messageFormatter.format("The_PDOM_is_read-only", LocaleFormatter.NO_ARGUMENT);
          throw new PDOMException(ExceptionSource.CAUSE.USAGE, message);
        }
      }
    }
  }

  /**
   * Sets this specified bits of the status. Note that if the repository is neither significative nor empty, this method will not set any value on this status.
   * 
   * @param mask
   *            a mask containing the ones for the bits to be set and zeros for the other ones
   * @throws IOException
   *             an IOException can be thrown when writing on disk
   * @throws PDOMException
   *             the status cannot be read or written because the PDOM is read-only
   */
	void set(int mask) throws IOException, PDOMException {
		// The read-only check comes before the guard, so set() throws on a read-only file even
		// when no bit would change.
		if (this.isReadOnly) {
			String message = this.messageFormatter.format("The_PDOM_is_read-only", LocaleFormatter.NO_ARGUMENT);
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, message);
		}
		// Sets bits only if IS_SIGNIFICATIVE or IS_EMPTY_MASK is set.
		if ((value & IS_SIGNIFICATIVE_MASK) != 0 || (value & IS_EMPTY_MASK) != 0) {
			// Only the change and the write are done under the lock.
			synchronized (this) {
				int initalValue = value;
				value |= mask;
				if (value != initalValue) {
					write();
				}
			}
		}
	}

  /**
   * Sets the empty bit in this status.
   * 
   * @throws IOException
   *             an IOException can be thrown when writing on disk
   * @throws PDOMException
   *             the status cannot be read or written because the PDOM is read-only
   */
  synchronized void setEmpty() throws IOException, PDOMException {
    if (this.isReadOnly) {
			String message = this.messageFormatter.format("The_PDOM_is_read-only", LocaleFormatter.NO_ARGUMENT);
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, message);
    }

    // The significative bit is left as it is.
    value |= IS_EMPTY_MASK;

    write();
  }

  /**
   * Certifies in the status that the stored data are reliable.
   * 
   * @throws IOException
   *             an IOException can be thrown when writing on disk
   * @throws PDOMException
   *             the status cannot be read or written because the PDOM is read-only
   */
  synchronized void setSignificative() throws IOException, PDOMException {
    if (this.isReadOnly) {
			String message = this.messageFormatter.format("The_PDOM_is_read-only", LocaleFormatter.NO_ARGUMENT);
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, message);
    }

    // Set the IS_SIGNIFICATIVE bit to 1.
    value |= IS_SIGNIFICATIVE_MASK;

    // Set the IS_EMPTY bit to 0.
    value &= ~IS_EMPTY_MASK;

    // Written at once, so the change survives a crash.
    write();
  }

  /**
   * Read the status value from the file.
   * 
   * @throws IOException
   *             when the file cannot be accessed
   */
  private synchronized void read() throws IOException {
    // Read the stored status of the PDOM file and store it in this object.
    channelBuffer.rewind();

    // Save the channel position and restore it afterwards.
    long currentChannelPosition = pdomFileChannel.position();
    // Seeks to the status word. The previous position is restored afterwards so other users of the
    // channel are not disturbed.
    pdomFileChannel.position(statusStorageOffset);

    while (channelBuffer.hasRemaining()) {
      pdomFileChannel.read(channelBuffer);

      // Stops at end of file so a short file cannot loop forever. Bytes not read keep whatever the
      // buffer held before.
      if (pdomFileChannel.position() == pdomFileChannel.size())
        break;
    }

    pdomFileChannel.position(currentChannelPosition);

    // Absolute read at index 0, in ByteBuffer's default big-endian order, independent of the
    // buffer position.
    value = channelBuffer.getInt(/* index */0);
  }

  /**
   * Write the status value in the file.
   * 
   * @throws IOException
   *             when the file cannot be accessed
   */
  private synchronized void write() throws IOException {
    // Write the status stored in this object in the PDOM file.
    channelBuffer.rewind();
    // Absolute put, so the following rewind only resets the position for the write loop.
    channelBuffer.putInt(/* index */0, value);
    channelBuffer.rewind();

    while (channelBuffer.hasRemaining()) {
      // Positional write: the channel position is not moved, so it need not be saved and restored
      // as in read().
      pdomFileChannel.write(channelBuffer, statusStorageOffset + channelBuffer.position());
      // Forces data and metadata to disk before returning, so a crash cannot leave a stale status.
      pdomFileChannel.force(true);
    }
  }
}
