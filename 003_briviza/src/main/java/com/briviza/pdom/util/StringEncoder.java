/*
 * Encodes Strings or CharBuffers into newly returned ByteBuffers with the wrapped CharsetEncoder.
 * The String path first copies the text into a reusable char buffer that grows by doubling. Null
 * or empty input returns the same shared zero-capacity buffer. Methods are synchronized because
 * the encoder and source buffer are shared.
 */
package com.briviza.pdom.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetEncoder;

/**
 * "Smart" <code>String</code> encoder<br>
 * 
 * @see CharsetEncoder
 */
public final class StringEncoder {
  
  public static final ByteBuffer EMPTY_BYTE_BUFFER = ByteBuffer.allocate(0);

  private static final boolean USE_DIRECT_BUFFERS = true;

  private static final int BUFFER_INCREMENT_FACTOR = 2;

  protected final static int INITIAL_CHAR_BUFFER_SIZE = 256;

  /**
   * 256 direct bytes viewed as chars give 128 chars of capacity.
   */
  private CharBuffer mEncodingSourceBuffer = USE_DIRECT_BUFFERS
                                             ? ByteBuffer.allocateDirect(INITIAL_CHAR_BUFFER_SIZE).asCharBuffer()
                                             : CharBuffer.allocate(INITIAL_CHAR_BUFFER_SIZE);

  private final CharsetEncoder mEncoder;

  public StringEncoder(final CharsetEncoder p_Encoder) {
    mEncodingSourceBuffer.rewind();
    mEncoder = p_Encoder;
  }

  public final synchronized ByteBuffer encodeUTF(CharBuffer p_EncodededCharSequence) throws CharacterCodingException {
    ByteBuffer stringBuffer = null;
    if (p_EncodededCharSequence != null && p_EncodededCharSequence.remaining() > 0) {
      // Encoding the slice leaves the caller's buffer position where it was.
      stringBuffer = mEncoder.encode(p_EncodededCharSequence.slice());
      stringBuffer.rewind();
      // Resetting afterwards leaves the shared encoder ready for the next call.
      mEncoder.reset();
    } else {
      stringBuffer = EMPTY_BYTE_BUFFER;
    }
    return stringBuffer;
  }

  public final synchronized ByteBuffer encodeUTF(String p_String) throws CharacterCodingException {
    ByteBuffer stringBuffer = null;
    if (p_String != null && p_String.length() > 0) {
      // Doubles the char capacity until the text fits. A 300-char string grows it 128 -> 256 ->
      // 512.
      while (mEncodingSourceBuffer.capacity() < p_String.length()) {
        mEncodingSourceBuffer = USE_DIRECT_BUFFERS
                                   ? ByteBuffer.allocateDirect(mEncodingSourceBuffer.capacity() * BUFFER_INCREMENT_FACTOR * 2).asCharBuffer()
                                   : CharBuffer.allocate(mEncodingSourceBuffer.capacity() * BUFFER_INCREMENT_FACTOR);
        mEncodingSourceBuffer.rewind();
      }
      // Limiting to the string length stops old chars beyond it from being encoded.
      mEncodingSourceBuffer.limit(p_String.length());
      mEncodingSourceBuffer.rewind();

      mEncodingSourceBuffer.put(p_String);

      mEncodingSourceBuffer.rewind();
      stringBuffer = mEncoder.encode(mEncodingSourceBuffer);
      stringBuffer.rewind();
      mEncoder.reset(); //NECESSARY
    } else {
      stringBuffer = EMPTY_BYTE_BUFFER;
    }
    return stringBuffer;
  }

}
