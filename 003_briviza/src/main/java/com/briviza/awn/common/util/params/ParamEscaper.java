package com.briviza.awn.common.util.params;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.util.Base64;
import com.briviza.awn.common.api.util.exception.InvalidParameterException;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

/**
 * This utility class is used to escape and unescape the given parameter values.
 */
public final class ParamEscaper
{
  private final static Logger LOG = Logger.getLogger(ParamEscaper.class);

  private final static int FILE_READ_BUFFER_SIZE = 1024;

  /** Notice that this class should not be instantiated */
  private ParamEscaper()
  {
    // Nothing special to do.
  }

  /**
   * Escape the parameters with the following process :
   * <ol>
   * <li>encode a string to byte array using the UTF8 charset</li>
   * <li>encode in base64 this byte array</li>
   * </ol>
   * 
   * @param params
   * @return the base64 encoded string
   * @throws InvalidParameterException if the given parameter string is not valid
   * @throws UnsupportedEncodingException if UTF8 is not supported
   */
  public static String escapeParameters(final String params) throws IOException, InvalidParameterException
  {
    // The 18 passed to Base64 must match the value in unescapeParameters, or the text will not
    // round-trip. A null params throws NullPointerException.
    return Base64.encodeBytes(params.getBytes("UTF8"), 18);
  }

  /**
   * Encodes or decodes a string given on the command line or read from a file, and prints the result.
   * 
   * @param args
   * @throws IOException
   */
  public final static void main(final String[] args) throws IOException
  {
    // usage() ends the JVM, so no line after it runs on bad arguments.
    if ((args.length != 2) && (args.length != 3))
    {
      usage();
    }
    final String argEscape = args[0];
    // With three arguments the middle one must be -file, as in "-escape -file query.txt".
    if ((args.length == 3) && !args[1].equals("-file"))
    {
      usage();
    }
    String stringToEscape = null;
    final boolean isFileArgument = args.length == 3;
    if (!isFileArgument)
    {
      stringToEscape = args[1];
    }
    else
    {
      final String filePath = args[2];
      // Reads the whole file with the platform default charset, up to 1024 chars per read; read
      // returns -1 only at end of stream.
      final Reader reader = new FileReader(new File(filePath));
      final StringBuilder query = new StringBuilder();
      final char[] buffer = new char[FILE_READ_BUFFER_SIZE];
      int charRead = reader.read(buffer);
      while (charRead != -1)
      {
        query.append(buffer, 0, charRead);
        charRead = reader.read(buffer);
      }
      reader.close();
      stringToEscape = query.toString();
    }
    String resultEscaping = null;
    try
    {
      if (argEscape.equals("-escape"))
      {
        resultEscaping = escapeParameters(stringToEscape);
      }
      else if (argEscape.equals("-unescape"))
      {
        resultEscaping = unescapeParameters(stringToEscape);
      }
      else
      {
        // An unknown mode exits here, so a null result is never printed.
        usage();
      }
      System.out.println(resultEscaping);
    }
    catch (final InvalidParameterException e)
    {
      System.err.println("The string in parameter contains invalid char sequence");
      e.printStackTrace(System.err);
    }
    catch (final UnsupportedEncodingException e)
    {
      System.err.println("UTF8 encoding is not supported.");
      e.printStackTrace(System.err);
    }
  }

  /**
   * Unescape the parameters with the following process :
   * <ol>
   * <li>decode from base64</li>
   * <li>decode the obtained byte array using the UTF8 charset</li>
   * </ol>
   * 
   * @param params
   * @return the unescaped parameters string
   * @throws InvalidParameterException if the given parameter string is not valid or contains unsuported chars
   */
  public static String unescapeParameters(final String params) throws InvalidParameterException
  {
    String result = "";
    try
    {
      // OK, now we decode to byte and bytes to string in UTF8...
      result = new String(Base64.decode(params, 18), "UTF8");
    }
    catch (final UnsupportedEncodingException e)
    {
      // The offending input is logged here, and the caller gets only a message key, not the
      // original exception.
      LOG.error(new LogMessage(AWNLogEventConstants.LOG_64, AWNMessageInfoRetriever.getInstance(), new Object[] { params }));
      throw new InvalidParameterException("paramErrorMessages.unsupportedEncoding");
    }
    return result;
  }

  // Display the usage of the program
  private static final void usage()
  {
    System.err.println("Usage:");
    System.err.println("java -jar awn-common.jar -escape/-unescape [-file] <stringargument>");
    System.err.println("\t-escape/-unescape: whether the string should be encoded or decoded.");
    System.err.println("\t-file: the string to encode or decode is located in a file.");
    System.err.println("\t<stringargument>: the file path if the option -file has been set, or else the string to encode or decode.");
    System.exit(-1);
  }
}
