/*
 * Represents a three-part binary format version packed into one int: major in the top byte, then
 * minor, then correction, with the lowest byte zero. It reads and writes that int as four
 * big-endian bytes on a stream. Instances compare, hash and test equality by the packed int alone.
 */
package com.briviza.ics.blobs.persistence.binary;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PersistentBinaryVersion implements Comparable<PersistentBinaryVersion> {

    public static final PersistentBinaryVersion VERSION_0 = new PersistentBinaryVersion((byte)0, (byte)0, (byte)0);

    public static final PersistentBinaryVersion VERSION_1 = new PersistentBinaryVersion((byte)1, (byte)0, (byte)0);

    private static final int UNSIGNED_MASK = 255;

    private static final int SHIFT_24_BITS = 24;

    private static final int SHIFT_16_BITS = 16;

    private static final int SHIFT_8_BITS = 8;

    private final int version;

    /**
     * Takes an already packed value as is, with no check that its lowest byte is zero.
     */
    public PersistentBinaryVersion(int version) {
        this.version = version;
    }

    /**
     * Each part keeps only its low eight bits, so 257 becomes 1.
     */
    public PersistentBinaryVersion(int majorVersion, int minorVersion, int correctionVersion) {
        this((byte)majorVersion, (byte)minorVersion, (byte)correctionVersion);
    }

    /**
     * Packs the parts; for 1.0.0 the bytes 01 00 00 00 give 16777216.
     */
    private PersistentBinaryVersion(byte majorVersion, byte minorVersion, byte correctionVersion) {
        byte[] versionFor4bytes = new byte[4];

        versionFor4bytes[0] = majorVersion;
        versionFor4bytes[1] = minorVersion;
        versionFor4bytes[2] = correctionVersion;
        versionFor4bytes[3] = 0;
        version = byteArrayToInt(versionFor4bytes);
    }

    /**
     * Reads exactly four bytes, looping because read may return fewer than asked. The fourth byte
     * is then dropped and rebuilt as zero.
     */
    public static PersistentBinaryVersion loadVersion(InputStream is) throws IOException {
        byte[] versionFor4bytes = new byte[4];
        int readed = 0;

        while (readed < versionFor4bytes.length) {
            int count = is.read(versionFor4bytes, readed, versionFor4bytes.length - readed);
            if (count < 0) {
                throw new EOFException("Stream ended before the version was fully read");
            }
            readed += count;
        }

        return new PersistentBinaryVersion(versionFor4bytes[0], versionFor4bytes[1], versionFor4bytes[2]);
    }

    /**
     * Writes the packed value as four bytes, most significant first, the layout loadVersion
     * expects.
     */
    public static void storeVersion(PersistentBinaryVersion version, OutputStream os) throws IOException {
        os.write(intToByteArray(version.version));
    }

    /**
     * The first byte needs no mask, because its sign-extended bits shift out past bit 31.
     */
    private static final int byteArrayToInt(byte[] b) {
        return (b[0] << SHIFT_24_BITS) + ((b[1] & UNSIGNED_MASK) << SHIFT_16_BITS) + ((b[2] & UNSIGNED_MASK) << SHIFT_8_BITS) + (b[3] & UNSIGNED_MASK);
    }

    private static final byte[] intToByteArray(int value) {
        // The unsigned shift followed by the byte cast keeps just the eight bits wanted at each
        // position.
        return new byte[] {(byte)(value >>> SHIFT_24_BITS), (byte)(value >>> SHIFT_16_BITS), (byte)(value >>> SHIFT_8_BITS), (byte)value};
    }

    @Override
    public int compareTo(PersistentBinaryVersion o) {
        return version - o.version;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PersistentBinaryVersion other = (PersistentBinaryVersion)obj;
        if (version != other.version) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + version;
        return result;
    }

    @Override
    public String toString() {
        // Unpacks the value back into major, minor and correction to print it as
        // [major.minor.correction].
        final byte[] b = intToByteArray(version);
        return "[" + b[0] + "." + b[1] + "." + b[2] + "]";
    }

}
