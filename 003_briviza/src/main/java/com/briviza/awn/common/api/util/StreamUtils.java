package com.briviza.awn.common.api.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Some tools to manipulate/use streams.
 * 
 */
public final class StreamUtils {
   /**
    * Avoid instantiation.
    */
   private StreamUtils() {
      //Nothing to do
   }
   
   /**
    * Read an input stream and feed an output stream with the data. Both streams are closed at the end.
    * 
    * @param input the data input stream from which the data is read
    * @param output the output stream to fed
    * @throws IOException if an IOException occur @see{InputStream.read}
    */
   public static void inputStreamToOutputStream(InputStream input, OutputStream output) throws IOException {
      try {
         int read = 0;

         do {
            final byte[] buffer = new byte[Constants.STREAM_BUFFER_SIZE];
            read = input.read(buffer);
            // With a 1024-byte buffer, read blocks until at least one byte arrives or returns -1,
            // so only end of stream stops the loop.
            if (read > 0) {
               output.write(buffer, 0, read);
            }
         } while (read > 0);

      } finally {
         input.close();
         output.flush();
         output.close();
      }     
   }
   
   /**
    * Transform a InputStream into a byte array
    * 
    * @param input the InputStream
    * @throws IOException if an IOException occur
    * @return a byte[]
    */
   public static byte[] streamToByteArray(InputStream input) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      inputStreamToOutputStream(input, output);
      // toByteArray still works here because closing a ByteArrayOutputStream has no effect.
      return output.toByteArray();
   }
}
