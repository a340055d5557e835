package com.briviza.awn.common.api.util;

import com.briviza.awn.common.api.util.exception.InvalidParameterException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Base64 encoding and decoding of byte arrays, with options that may be combined: GZIP
 * compresses the bytes before encoding (and decoding uncompresses them), URL_SAFE uses the
 * URL and file name safe alphabet ('-' and '_' instead of '+' and '/').
 */
public final class Base64
{
  /** No option */
  public static final int NO_OPTIONS = 0;

  /** Compress with GZIP before encoding, uncompress after decoding */
  public static final int GZIP = 2;

  /** URL and file name safe alphabet */
  public static final int URL_SAFE = 16;

  private Base64()
  {
    // Only static methods.
  }

  /**
   * Encodes the bytes with the standard alphabet.
   */
  public static String encodeBytes(final byte[] source)
  {
    return java.util.Base64.getEncoder().encodeToString(source);
  }

  /**
   * Encodes the bytes with the given options.
   * 
   * @throws IOException if the bytes cannot be compressed
   */
  public static String encodeBytes(final byte[] source, final int options) throws IOException
  {
    byte[] bytes = source;
    if ((options & GZIP) != 0)
    {
      final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
      final GZIPOutputStream gzip = new GZIPOutputStream(compressed);
      gzip.write(source);
      gzip.close();
      bytes = compressed.toByteArray();
    }
    return ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder())
        .encodeToString(bytes);
  }

  /**
   * Decodes a text encoded with the standard alphabet.
   * 
   * @throws InvalidParameterException if the text is not Base64
   */
  public static byte[] decode(final String source) throws InvalidParameterException
  {
    return decode(source, NO_OPTIONS);
  }

  /**
   * Decodes a text encoded with the given options.
   * 
   * @throws InvalidParameterException if the text is not Base64 or, with GZIP, not compressed data
   */
  public static byte[] decode(final String source, final int options) throws InvalidParameterException
  {
    try
    {
      final byte[] bytes = ((options & URL_SAFE) != 0 ? java.util.Base64.getUrlDecoder() : java.util.Base64.getDecoder())
          .decode(source.trim());
      if ((options & GZIP) == 0)
      {
        return bytes;
      }
      final GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
      try
      {
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        final byte[] buffer = new byte[Constants.STREAM_BUFFER_SIZE];
        int read = gzip.read(buffer);
        while (read != -1)
        {
          result.write(buffer, 0, read);
          read = gzip.read(buffer);
        }
        return result.toByteArray();
      }
      finally
      {
        gzip.close();
      }
    }
    catch (final IllegalArgumentException e)
    {
      throw new InvalidParameterException(InvalidParameterException.INVALID_CHAR_SEQUENCE);
    }
    catch (final IOException e)
    {
      throw new InvalidParameterException(InvalidParameterException.INVALID_CHAR_SEQUENCE);
    }
  }
}
