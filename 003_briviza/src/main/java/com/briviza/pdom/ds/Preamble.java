package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOM;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.util.IVersionnable;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * A Preamble object reads or writes the preamble of a PDOM file. It can read and write only after the file has been opened.
 * <p/>
 * The preamble contains:
 * <UL>
 * <LI>The byte count of the preamble</LI>
 * <LI>A version integer whose highest byte is the sub-version of the class. If the saved sub-version value is lower than 12, the storage cannot be read.</LI>
 * <LI>A long integer defining the offset of the postamble data</LI>
 * <LI>A string identifying the release that affected the PDOM file when it has been written for the last time (i.e.: the one last saved)</LI>
 * <LI>A long integer defining the time when the storage was last saved/flushed</LI>
 * <LI>For sub-versions above 12, the numbers of added and deleted identifiers</LI>
 * </UL>
 * <p/>
 */
public final class Preamble implements Readable, Writable, IVersionnable {

  /**
   * The current sub-version of the PDOM binary format saved.
   */
  public static final byte SUB_VERSION = 13;

  /**
   * The size of a integer for the storage version number.
   */
  public static final int STORAGE_VERSION_SIZE = Integer.SIZE / Byte.SIZE;

  /**
   * Indicates whether the development version should display the storage version.
   */
  private static final boolean DEV_DISPLAY_STORAGE_VERSION = false;

  /**
   * The size of a long for the offset of the postamble.
   */
  private static final int POSTAMBLE_OFFSET_SIZE = Long.SIZE / Byte.SIZE;

  /**
   * The size of a integer for the length of the preamble.
   */
  private static final int PREAMBLE_SIZE_SIZE = Integer.SIZE / Byte.SIZE;

  /**
   * The size of a short for representing the size of the release version of the PDOM file format.
   */
  private static final int RELEASE_VERSION_LENGTH_SIZE = Short.SIZE / Byte.SIZE;

  /**
   * The sub-version lower limit of binary compatibility.
   */
  static final int BINARY_COMPATIBILTY_FLOOR = 12;

  /**
   * The binary version of the storage.
   */
  protected int binaryVersion;

  /**
   * Absolute file offset of the postamble, stored as 8 bytes right after the version.
   */
  private long postambleOffset;

  private String releaseVersion;

  /**
   * Set to the current time on every write, so it records the last save.
   */
  private long mTimestamp;

  private final Storage storage;

  /**
   * Defragmentation data: number of identifiers added and deleted.
   */
  private long addedIdentifiers;

  private long deletedIdentifiers;

  /**
   * Creates a Preamble object for the given storage.
   * 
   * @param storage
   *            the storage owner of the preamble
   */
  public Preamble(Storage storage) {
    // Defaults for a new file. read() overwrites the version and the release string.
    super();

    this.storage = storage;

    releaseVersion = PDOM.getReleaseVersion();

    binaryVersion = new Version().intValue();
  }

	/**
	 * The version is stored as a variable-length int. Files whose first sub-version is below 12
	 * are rejected before any other field is read.
	 */
	public static int readBinaryVersion(ByteBuffer buffer) throws IllegalArgumentException, PDOMException {
		final int binaryVersion = VariableLengthNumber.readInt(buffer);
		final Version version = new Version(binaryVersion);
		final Version currentVersion = subVersion();
		if (version.subVersions[0] < BINARY_COMPATIBILTY_FLOOR) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Invalid preamble version. Current version is "
					+ currentVersion + ", read version is " + version + '.');
		}
		return binaryVersion;
	}

  /**
   * Version with SUB_VERSION (13) as its first byte and the other three bytes zero.
   */
  public static final Version subVersion() {
    return new Version(
      new byte[] { Preamble.SUB_VERSION, 0, 0, 0 });
  }

  /**
   * Returns the number of identifiers added.
   */
  public long getAddedIdentifiers() {
    return addedIdentifiers;
  }

  /**
   * Returns the binary version of the preamble file format.
   */
  public int getBinaryVersion() {
    return binaryVersion;
  }

  /*
   * Returns the fixed byte count plus the variable byte count of the release version string (the length of this string uses two bytes).
   */
  public int getByteCount() {
    // Includes the 4-byte size field itself. Example: a version encoded in 4 bytes and a 5-byte
    // UTF-8 release string give 4 + 4 + 8 + 2 + 5 + 8 = 31, or 47 with the two 8-byte counters.
    int size = PREAMBLE_SIZE_SIZE + (VariableLengthNumber.getByteCount(binaryVersion)) + POSTAMBLE_OFFSET_SIZE + RELEASE_VERSION_LENGTH_SIZE + getReleaseVersionSize()
        + Long.SIZE / Byte.SIZE;
    // Top byte of the version (bits 24 to 31). This test must match read and write, or the
    // announced size differs from the bytes actually written.
    int subVersion = binaryVersion >>> 3 * Byte.SIZE & 0xff;
    if (subVersion > Preamble.BINARY_COMPATIBILTY_FLOOR)
      size += 2 * (Long.SIZE / Byte.SIZE);
    return size;
  }

  public long getDeletedIdentifiers() {
    return deletedIdentifiers;
  }

  /**
   * Returns the offset of the postamble data.
   */
  public long getPostambleOffset() {
    return postambleOffset;
  }

  /**
   * Returns the release version of the PDOM file format.
   */
  public String getReleaseVersion() {
    return this.releaseVersion;
  }

  public long getTimestamp() {
    return mTimestamp;
  }

  public void notifyFlushed() {
    // Nothing to do
  }

  /**
   * Reads the preamble data from the specified byte buffer.
   */
  public void read(ByteBuffer buffer) throws java.io.UnsupportedEncodingException, IllegalArgumentException, PDOMException {
    // The read size is not checked against the expected size.

    readByteCount(buffer);

    // Field order must mirror write(): size, version, postamble offset, release string, timestamp,
    // then the optional counters.
    this.binaryVersion = readBinaryVersion(buffer);
    // subVersionMatches tests the third byte (bits 16 to 23), not the top byte used for the
    // counters below.
    if (!subVersionMatches()) {
      final Object[] bindings = {
          Version.makeSubVersion(storage),
          new Version(binaryVersion) };
      final String message = storage.getContext().getRuntimeConfiguration().getLocaleFormatter().format("Invalid_storage_version", bindings);
      throw new PDOMException(storage.getFile().toURI(), ExceptionSource.CAUSE.PERSISTENCY, message);
    }

    postambleOffset = buffer.getLong();

    // Signed short length. A negative value makes the array allocation throw.
    short releaseStringSize = buffer.getShort();
    byte[] bytes = new byte[releaseStringSize];
    buffer.get(bytes);
    releaseVersion = new String(bytes, "UTF-8");

    mTimestamp = buffer.getLong();

    // Only versions whose top byte is above 12 store the two counters. Older files get zero for
    // both.
    int subVersion = (binaryVersion >>> 3 * Byte.SIZE) & 0xff;
    if (subVersion > Preamble.BINARY_COMPATIBILTY_FLOOR) {
      addedIdentifiers = buffer.getLong();
      deletedIdentifiers = buffer.getLong();
    }
    else {
      storage.getContext().getLogger().warn("defragmentation data are disabled in this repository; sub-version " + Preamble.SUB_VERSION
          + " or upper of this class com.briviza.pdom.ds.Preamble (signifing V3.1 of PDOM) and a defragmentation are needed to enable them.");
      addedIdentifiers = 0;
      deletedIdentifiers = 0;
    }
  }

  /**
   * Reads the preamble size from the specified byte buffer.
   */
  public int readByteCount(ByteBuffer buffer) {
    return buffer.getInt();
  }

  /**
   * Accumulates: the argument is added to the current count, not assigned.
   */
  public void setAddedIdentifiers(long added) {
    addedIdentifiers += added;
  }

  /**
   * Accumulates like setAddedIdentifiers.
   */
  public void setDeletedIdentifiers(long deleted) {
    deletedIdentifiers += deleted;
  }

  public void setHasChanged() {
    // Nothing to do
  }

  /**
   * Sets the offset of the postamble data.
   */
  public void setPostambleOffset(long postambleOffset) {
    this.postambleOffset = postambleOffset;
  }

  /**
   * Returns true if the sub-version of the binary format saved matches the sub-version of the binary format of this API.
   */
  public boolean subVersionMatches() {
    // Third byte of the version compared with 27 as it stands.
    int subVersion = (binaryVersion >>> 2 * Byte.SIZE) & 0xff;

    return subVersion >= Storage.BINARY_COMPATIBILTY_FLOOR;
  }

  @Override
  public String toString() {
    StringBuilder string = new StringBuilder("preamble:");
    string.append("\ntotal-size=").append(getByteCount());
    string.append("\nversion=").append(getBinaryVersion());
    string.append("\npostamble-offset=").append(getPostambleOffset());
    string.append("\nrelease-version=" + getReleaseVersion());
    return string.toString();
  }

  /**
   * Writes all the preamble data to the specified byte buffer.
   */
  public void write(ByteBuffer buffer) throws IOException {
    // Size of the whole preamble, including these 4 bytes.
    buffer.putInt(getByteCount());

    VariableLengthNumber.write(buffer, binaryVersion);

    buffer.putLong(postambleOffset);

    buffer.putShort((short) getReleaseVersionSize());
    buffer.put(releaseVersion.getBytes("UTF-8"));

    // The timestamp is refreshed on every write. Its width is fixed at 8 bytes, so the announced
    // size is unaffected.
    mTimestamp = System.currentTimeMillis();
    buffer.putLong(mTimestamp);
    int subVersion = (binaryVersion >>> 3 * Byte.SIZE) & 0xff;
    // Same top-byte test as in getByteCount and read, keeping the size, writer and reader in
    // agreement.
    if (subVersion > Preamble.BINARY_COMPATIBILTY_FLOOR) {
      buffer.putLong(addedIdentifiers);
      buffer.putLong(deletedIdentifiers);
    }
    else {
      storage.getContext().getLogger().warn("data of defragmentation are disabled; to use them work with sub-version " + Preamble.SUB_VERSION
          + " (and upper) of this class com.briviza.pdom.ds.Preamble (signifing V3.1 of PDOM).");
    }
  }

  /*
   * Returns the number of bytes of the UTF-8 encoded release version.
   */
  private int getReleaseVersionSize() {
    // Every JVM supports UTF-8, so the catch is not expected to run. It is turned into an
    // AssertionError.
    try {
      return releaseVersion.getBytes("UTF-8").length;
    }
    catch (UnsupportedEncodingException exception) {
      AssertionError error = new AssertionError("Could not encode the file release version (" + releaseVersion + ")");
      error.initCause(exception);
      throw error;
    }
  }
}
