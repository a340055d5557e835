package com.briviza.pdom.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Fuel efficient encoding function (1 char may be enough to encode a long).<br>
 * Static definition of an encoding/decoding function for a sequence of character in a {@link ByteBuffer} (or of a sequence of characters
 * between a read and a write when using {@link DataInput} / {@link DataOutput})<br>
 * 
 * The first byte's MSB (most significant bit) is used to keep track if we have other byte to read or not.<br>
 * The 7 LSB (least significant byte) are actually used to represent the data.<br>
 * The first byte's LSB is used for the sign.<br>
 * Subsequent bytes do not have an extra bit for the sign as it is the same for all.<br>
 * 
 */
public final class VariableLengthNumber {

  private static final boolean DEV_CACHE_READ = true;

  /**
   * Cache the reading values for those that may be most likely to occur
   */
  private static final long[] SINGLE_BYTE_ENCODED_LONGS = new long[128];

  static {
    final byte[] lLong = { 0 };
    while (lLong[0] != Byte.MAX_VALUE) {
      // The index is a one-byte encoding with bit 7 clear: bit 0 is the sign and bits 1-6 the
      // magnitude. Entries span -63..63, e.g. 0x0A gives 5, 0x0B gives -5, and 0x01 gives 0.
      SINGLE_BYTE_ENCODED_LONGS[lLong[0]] = (lLong[0] & 1) != 0 ? -(lLong[0] >> 1 & 0x3F) : lLong[0] >> 1 & 0x3F;
      lLong[0]++;
    }
    // Entry 127 is set after the loop because a byte counter cannot pass Byte.MAX_VALUE without
    // wrapping to -128.
    SINGLE_BYTE_ENCODED_LONGS[lLong[0]] = (lLong[0] & 1) != 0 ? -(lLong[0] >> 1 & 0x3F) : lLong[0] >> 1 & 0x3F;
  }

  /**
   * Get how many bytes are required to represent the digits of a <code>long</code>
   * 
   * @param value
   *          the long to parse
   * @return how many bytes are required to represent the digits of a <code>long</code>
   */
  public static int getByteCount(long value) {
    // The first byte carries 6 magnitude bits and each later byte 7: 63 needs 1 byte, 64 needs 2,
    // and Long.MIN_VALUE needs 10.
    if (value == 0) {
      return 1;
    }

    int byteCount = 0;

    int lShift = 6;
    // Negating Long.MIN_VALUE leaves it negative; the unsigned shift below still counts its full
    // magnitude.
    value = value < 0 ? -value : value;
    while (value != 0) {
      byteCount++;
      value = value >>> lShift;
      lShift = 7;
    }
    return byteCount;
  }

  /**
   * Read a long from a <code>DataInput</code> or a <code>ByteBuffer</code>
   * 
   * @param p_ByteBuffer
   *          a ByteBuffer which contains an encoded integer in the form described by this class<br>
   *          Its position marks the beginning of the encoded value.
   * @return the long that was read encoded in variable length
   */
  public static long read(final Object p_ByteBuffer) {
    long decodedLong = 0;

    byte data = readByte(p_ByteBuffer);
    boolean isFollowing = (data & 0x80) != 0;
    // A byte with bit 7 clear lies in 0..127, so it is always a valid table index.
    if (DEV_CACHE_READ && !isFollowing) {
      // Read is short enough -> return it !
      return SINGLE_BYTE_ENCODED_LONGS[data];
    }

    boolean isNeg = (data & 1) != 0;
    decodedLong |= (data >> 1) & 0x3F;

    int shift = 6;
    while (isFollowing) {
      data = readByte(p_ByteBuffer);
      isFollowing = (data & 0x80) != 0;
      // Widen to long before shifting, since an int shift of 32 or more would be taken modulo 32.
      decodedLong |= ((long) (data & 0x7F)) << shift;
      shift += 7;
    }

    // The sign is applied once, after the whole magnitude is assembled.
    decodedLong = isNeg ? -decodedLong : decodedLong;
    return decodedLong;
  }

  /**
   * Read an int from a <code>DataInput</code> or a <code>ByteBuffer</code><br>
   * 
   * @param p_ByteBuffer
   *          a ByteBuffer which contains an encoded integer in the form described by this class<br>
   *          Its position marks the beginning of the encoded value.
   * @return the int that was read encoded in variable length
   */
  public static int readInt(final Object p_ByteBuffer) {
    // Narrowing cast: values outside the int range wrap.
    return (int) read(p_ByteBuffer);
  }

  /**
   * Read a short from a <code>DataInput</code> or a <code>ByteBuffer</code><br>
   * 
   * @param p_ByteBuffer
   *          a ByteBuffer which contains an encoded integer in the form described by this class<br>
   *          Its position marks the beginning of the encoded value.
   * @return the short that was read encoded in variable length
   */
  public static short readShort(final Object p_ByteBuffer) {
    return (short) read(p_ByteBuffer);
  }

  /**
   * Write a <code>long</code> in a <b>variable length integer</b> into a {@link ByteBuffer} elements (or using
   * {@link DataOutput#writeByte(int)})<br>
   * Writes sequentially 8bit chars into the <code>ByteBuffer</code><br>
   * Loops until the representation is complete.
   * 
   * @param p_ByteBuffer
   *          the <code>ByteBuffer</code> to write a long into or any data output
   * @param p_Value
   *          the value that should be encoded
   * @throws IOException
   *           if fail writing
   */
  public static void write(final Object p_ByteBuffer, long p_Value) throws IOException {
    // No size check is done. !!! THE BYTE BUFFER MUST BE OF AT LEAST 10 BYTES

    final boolean isNegative = p_Value < 0;
    // Example: 100 has low 6 bits 36 and 1 left over, so it is written as 0xC8 then 0x01, while -5
    // is the single byte 0x0B. Long.MIN_VALUE stays negative here, yet the unsigned shifts still
    // write its magnitude, using the maximum of 10 bytes.
    p_Value = isNegative ? -p_Value : p_Value;

    int firstByteData = (isNegative ? 1 : 0) | (int) ((p_Value & 0x3F) << 1);
    long shifted = p_Value >>> 6;

    // Bit 7 is set only while magnitude bits remain, which is what ends the reader's loop.
    firstByteData = shifted != 0 ? (firstByteData | 0x80) : firstByteData;
    writeByte(p_ByteBuffer, (byte) firstByteData);

    while (shifted != 0) {
      int data = (int) shifted & 0x7F;

      shifted >>>= 7;
      data = shifted != 0 ? (data | 0x80) : data;

      writeByte(p_ByteBuffer, (byte) data);
    }
  }

  /**
   * Generic method to read one byte from a <code>DataInput</code> or another <code>ByteBuffer</code> (depending on the parameter's type)
   * 
   * @param p_ByteBuffer
   *          the <code>ByteBuffer</code> or <code>DataInput</code> to read a byte from
   * @return the byte read from the provided parameter
   */
  private static byte readByte(final Object p_ByteBuffer) {
    byte data;
    // An IOException, including end of input, surfaces as AssertionError. An exhausted ByteBuffer
    // throws BufferUnderflowException.
    if (p_ByteBuffer instanceof ByteBuffer) {
      data = ByteBuffer.class.cast(p_ByteBuffer).get();
    } else if (p_ByteBuffer instanceof DataInput) {
      try {
        data = DataInput.class.cast(p_ByteBuffer).readByte();
      } catch (IOException ioe) {
        AssertionError ae = new AssertionError("Could not read bytes to get a variable length integer");
        ae.initCause(ioe);
        throw ae;
      }
    } else {
      // A null argument throws NullPointerException from getClass instead of this error.
      throw new AssertionError("Cannot read a " + VariableLengthNumber.class.getName() + " in a " + p_ByteBuffer.getClass().getName());
    }
    return data;
  }

  /**
   * Generic method to write one byte into a <code>DataOutput</code> or a <code>ByteBuffer</code> (depending on the parameter's type)
   * 
   * @param p_ByteBuffer
   *          the <code>ByteBuffer</code> or <code>DataOutput</code> to write a byte into
   * @param p_Byte
   *          the byte to write to the provided parameter
   * @throws IOException
   *           if fail writing
   */
  private static void writeByte(final Object p_ByteBuffer, final byte p_Byte) throws IOException {
    if (p_ByteBuffer instanceof ByteBuffer) {
      ByteBuffer.class.cast(p_ByteBuffer).put(p_Byte);
    } else if (p_ByteBuffer instanceof DataOutput) {
      DataOutput.class.cast(p_ByteBuffer).writeByte(p_Byte);
    } else {
      // Unlike readByte, an unsupported type here gives IllegalArgumentException.
      throw new IllegalArgumentException("Cannot write a " + VariableLengthNumber.class.getName() + " in a " + p_ByteBuffer.getClass().getName());
    }
  }

}
