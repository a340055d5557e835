package com.briviza.pdom.tools;

import com.briviza.pdom.ds.Version;
import com.briviza.pdom.util.FileUtils;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Prints the version number of the given pdom file, using PDOM file format. If no file is specified, prints the
 * version the running PDOM implementation uses.
 */
public final class PrintVersion
{

    public static void main(String[] args) throws IOException
    {
        // With no arguments, prints the format version of the running implementation.
        if (args.length == 0)
            System.out.println(new Version().toString());
        else
            for (String iFile : args)
            {
                // Each file's version follows its 4-byte preamble size, as a variable-length number of
                // at most 5 bytes.
                byte[] iVersionBytes = new byte[5];

                FileInputStream iFileInputStream = new FileInputStream(iFile);
                try
                {
                    // the version bytes follow the first 4 bytes of the file
                    iFileInputStream.skip(4L);
                    iFileInputStream.read(iVersionBytes);

                    System.out.println(new Version(VariableLengthNumber.readInt(ByteBuffer.wrap(iVersionBytes))));
                }
                finally
                {
                    // Runs even when parsing the version throws, so each file is closed before the
                    // next is opened.
                    FileUtils.closeQuietly(iFileInputStream);
                }
            }
    }
}
