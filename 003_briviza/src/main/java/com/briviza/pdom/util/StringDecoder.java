/*
 * Decodes bytes into a String with the wrapped CharsetDecoder, reusing one char buffer across
 * calls. Both byte-array overloads wrap the array and pass it to the ByteBuffer overload, which
 * does all the decoding. If the output does not fit, that overload doubles the buffer and decodes
 * again from the start of the input. Every public method is synchronized because the decoder and
 * buffers are shared state.
 */
package com.briviza.pdom.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * <code>String</code> decoder implementation which can re-use its internal buffers.<br>
 * This implementation is a wrapper around a <code>CharsetDecoder</code> instance.<br>
 * @see CharsetDecoder
 */
public final class StringDecoder {
  private static final boolean USE_DIRECT_BUFFERS = true;

  private static final int BUFFER_INCREMENT_FACTOR = 2;
  
  /**
   * Result of the most recent decode pass, kept so the loop and error check can read it.
   */
  CoderResult mDecodingResult;

  private final CharsetDecoder mDecoder;

  private ByteBuffer mSourceEncodedBuffer;
  
  /**
   * 512 direct bytes viewed as chars give a capacity of 256 chars.
   */
  private CharBuffer mDecodedBuffer = USE_DIRECT_BUFFERS
                                      ? ByteBuffer.allocateDirect(512).asCharBuffer()
                                      : CharBuffer.allocate(512);

  public StringDecoder(final CharsetDecoder p_Decoder) {
    mDecodedBuffer.rewind();
    mDecoder = p_Decoder;
  }

  public final synchronized String decodeUTF(byte[] p_EncodedString) throws CharacterCodingException {
    mSourceEncodedBuffer = ByteBuffer.wrap(p_EncodedString);
    mSourceEncodedBuffer.rewind();
    return decodeUTF(mSourceEncodedBuffer);
  }

  public final synchronized String decodeUTF(byte[] p_EncodedString, int p_EncodedLength) throws CharacterCodingException {
    // Only the first p_EncodedLength bytes become visible to the decoder.
    mSourceEncodedBuffer = ByteBuffer.wrap(p_EncodedString, 0, p_EncodedLength);
    mSourceEncodedBuffer.rewind();
    return decodeUTF(mSourceEncodedBuffer);
  }

  public final synchronized String decodeUTF(ByteBuffer p_EncodedString) throws CharacterCodingException {
    // Slicing keeps the caller's buffer position unchanged and lets a retry rewind to where the
    // caller's data began.
    mSourceEncodedBuffer = p_EncodedString.slice();
    mDecodedBuffer.limit(mDecodedBuffer.capacity());
    mDecodedBuffer.rewind();
    // The decoder is reused across calls, so it must be reset before each pass.
    mDecoder.reset();
    mDecodingResult = mDecoder.decode(mSourceEncodedBuffer, mDecodedBuffer, true);

    // Overflow means the output buffer filled up. For example, 256 chars become 256*2*2 = 1024
    // bytes, which gives 512 chars, and the whole input is then decoded again.
    while (mDecodingResult.isOverflow()) {
      // Grow the buffer to match the load factor
      mDecodedBuffer = USE_DIRECT_BUFFERS
                       ? ByteBuffer.allocateDirect(mDecodedBuffer.capacity() * BUFFER_INCREMENT_FACTOR * 2).asCharBuffer()
                       : CharBuffer.allocate(mDecodedBuffer.capacity() * BUFFER_INCREMENT_FACTOR);
      mDecodedBuffer.rewind();
      // Rewind the source
      mSourceEncodedBuffer.rewind();
      // Prepare to re-read
      mDecodedBuffer.limit(mDecodedBuffer.capacity());
      mDecodedBuffer.rewind();
      mDecoder.reset();
      mDecodingResult = mDecoder.decode(mSourceEncodedBuffer, mDecodedBuffer, true);
    }

    // Malformed or unmappable input is rethrown as a CharacterCodingException.
    if (mDecodingResult.isError()) {
      mDecodingResult.throwException();
    }

    // Exposes only the decoded chars so that toString returns exactly those chars.
    mDecodedBuffer.limit(mDecodedBuffer.position());
    mDecodedBuffer.rewind();
    return mDecodedBuffer.toString();
  }

}
