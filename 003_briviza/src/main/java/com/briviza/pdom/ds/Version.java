package com.briviza.pdom.ds;

import com.briviza.pdom.configuration.StorageConfiguration;

/**
 * An {@link Object} containing several auxiliary versions values.<BR/>
 * To better understand how the version feature works please refer to {@link Preamble} and
 * {@link #matches(Version)} documentation
 */
public final class Version implements Cloneable {
  /**
   * The four sub-versions fill the four bytes of intValue, so this count cannot grow without
   * changing that encoding.
   */
  public static final int SUB_VERSIONS_COUNT = 4;
  public static final int PREAMBLE_INDEX = 0;
  public static final int STORAGE_INDEX = 1;
  public static final int STORAGE_CONFIGURATION_INDEX = 2;
  public static final int INDEX_STORAGE_INDEX = 3;

  protected final byte[] subVersions = new byte[SUB_VERSIONS_COUNT];

  public static final int LAST_BYTE_MASK = 0xff;

  /**
   * The number to use to match any sub-version
   */
  public static final byte ANY_SUB_VERSION = 0;

  public static final String ANY_SUB_VERSION_STRING = "*";

  /**
   * The separator which is used for string display.
   */
  public static final String STRING_SEPARATOR = "_";

  /**
   * Constructs a new {@link #Version()}} with the current set of sub versions
   */
  public Version() {
    // These are the current sub-versions. The Storage, StorageConfiguration and IndexStorage
    // values must stay equal to those in makeSubVersion. intValue encodes this version as
    // 219877400 (0x0D1B1018).
    this(new byte[] { Preamble.SUB_VERSION, Storage.SUB_VERSION, StorageConfiguration.SUB_VERSION, IndexStorage.SUB_VERSION });
  }

  /**
   * Constructs a new {@link Version} object.
   * <p/>
   * It must contain all the versions used in the PDOM context: Preamble, Storage, StorageConfiguration, IndexStorage
   * <p/>
   * The array must follow the order given by the sub-versions indexes.<BR/>
   * <B>All of the sub-version elements are checked: negative values are rejected.</B>
   * 
   * @param subVersions
   *          The array holding the sub-versions values.<BR/>
   *          {@link #ANY_SUB_VERSION} can be used.
   */
  public Version(byte[] subVersions) {
    // Exactly four bytes are copied: a shorter array throws, extra elements are ignored, and later
    // changes to the caller's array do not reach this object.
    System.arraycopy(subVersions, 0, this.subVersions, 0, SUB_VERSIONS_COUNT);
    checkSubVersions();
  }

  /**
   * Constructs a new {@link #Version(byte[])}} the given int. (see {@link #intValue()} to understand how sub-versions
   * are stored)
   * 
   * @param value
   */
  public Version(int value) {
    // The int is split big-endian, with the first byte taken from bits 31-24. Any byte of 0x80 or
    // more becomes negative and is rejected, so every negative int is refused.
    this(new byte[] { (byte) ((value >> 24) & LAST_BYTE_MASK), (byte) ((value >> 16) & LAST_BYTE_MASK), (byte) ((value >> 8) & LAST_BYTE_MASK),
        (byte) ((value >> (0)) & LAST_BYTE_MASK) });
  }

  /**
   * Returns a new {@link Version} object which contains the correct index filled with the main version only. (and the
   * rest of the sub-versions nulled)
   * 
   * @param pdomElement
   * @return a {@link Version} object which contains all sub-versions set to ANY_VERSION value except the one
   *         corresponding to the given objects version.
   */
  public static Version makeSubVersion(Object pdomElement) throws IllegalArgumentException {
    Version newVersion;

    if (pdomElement instanceof Preamble) {
      newVersion = Preamble.subVersion();
    } else if (pdomElement instanceof Storage) {
      // Only the Storage slot is set; the zeros elsewhere let matches accept any value in those
      // slots.
      newVersion = new Version(new byte[] { ANY_SUB_VERSION, Storage.SUB_VERSION, ANY_SUB_VERSION, ANY_SUB_VERSION });
    } else if (pdomElement instanceof StorageConfiguration) {
      newVersion = new Version(new byte[] { ANY_SUB_VERSION, ANY_SUB_VERSION, StorageConfiguration.SUB_VERSION, ANY_SUB_VERSION });
    } else if (pdomElement instanceof IndexStorage) {
      newVersion = new Version(new byte[] { ANY_SUB_VERSION, ANY_SUB_VERSION, ANY_SUB_VERSION, IndexStorage.SUB_VERSION });
    } else {
      throw new IllegalArgumentException("The given object (" + pdomElement + ") is not used in the current " + Version.class.getName()
          + " implementation");
    }

    return newVersion;
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = true;

    if (!(obj instanceof Version)) {
      isEqual = false;
    } else {
      byte[] compareTo = ((Version) obj).toByteArray();

      for (int i = 0; i < subVersions.length; i++) {
        if (subVersions[i] != compareTo[i]) {
          isEqual = false;
          break;
        }
      }
    }

    return isEqual;
  }

  @Override
  public int hashCode() {
    // Equal versions always give equal hashes; distinct versions may collide.
    return subVersions[0] | subVersions[1] | subVersions[2] | subVersions[3];
  }

  /**
   * Returns a new int value that contains the version as follows: <BR/>
   * :0000 0000 0000 0000 0000 0000 0000 0000: wherein:<BR/>
   * :<B>sv1</B> sv2 sv3 sv4: with 8 bits sub-versions, sv1 being the preamble version, sv2 the storage version, sv3
   * the storage configuration version and sv4 the index storage version
   * 
   * @return an int value coding all the sub-versions in 1 number
   */
  public int intValue() {
    // Sub-versions are never negative, so each byte widens without sign bits and the shifted bytes
    // do not overlap. Example: 13_27_16_24 gives 0x0D1B1018.
    return new Integer((subVersions[0] << 24) | (subVersions[1] << 16) | (subVersions[2] << 8) | (subVersions[3])).intValue();
  }

  /**
   * Checks if this version matches with the given one<BR/>
   * Sub-versions are compared one by one (please refer to {@link #intValue()} documentation to see how versions are
   * encoded). {@link #ANY_SUB_VERSION} on either side matches any value of the corresponding sub-version; all other
   * sub-versions must be equal.
   * 
   * @param version
   * @return true if all the sub-versions match
   */
  public boolean matches(Version version) {
    boolean doesMatch = true;

    byte[] givenSubVersions = version.toByteArray();

    for (int i = 0; i < subVersions.length; i++) {
      // The test is symmetric: a zero on either side skips that slot. So {0,27,0,0} matches the
      // default version, and the reverse also holds.
      if ((givenSubVersions[i] != ANY_SUB_VERSION) && (subVersions[i] != ANY_SUB_VERSION) && (subVersions[i] != givenSubVersions[i])) {
        doesMatch = false;
        break;
      }
    }

    return doesMatch;
  }

  @Override
  public String toString() {
    // For the default version the output is
    // Preamble_Storage_StorageConfiguration_IndexStorage=13_27_16_24; a zero slot prints as *.
    StringBuffer sb = new StringBuffer(Preamble.class.getSimpleName() + STRING_SEPARATOR + Storage.class.getSimpleName() + STRING_SEPARATOR
        + StorageConfiguration.class.getSimpleName() + STRING_SEPARATOR + IndexStorage.class.getSimpleName() + "=");

    for (int i = 0; i < subVersions.length; i++) {
      if (subVersions[i] == ANY_SUB_VERSION) {
        sb.append(ANY_SUB_VERSION_STRING);
      } else {
        sb.append(subVersions[i]);
      }
      if (i < subVersions.length - 1) {
        sb.append(STRING_SEPARATOR);
      }
    }

    return sb.toString();
  }

  protected byte[] toByteArray() {
    // A copy is returned so callers cannot alter this object's sub-versions.
    return subVersions.clone();
  }

  private void checkSubVersions() {
    for (byte subVersion : subVersions) {
      // The valid range is 0 to 127. Zero is accepted because it means any sub-version.
      if (subVersion < 0) {
        throw new IllegalArgumentException("Out Of Range preamble sub-version: " + subVersion + " is not a valid  sub-version value (-1< value <128)");
      }
    }
  }
}
