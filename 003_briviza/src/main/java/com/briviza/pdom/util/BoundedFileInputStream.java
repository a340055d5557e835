/*
 * Limits a FileInputStream to the byte window starting at an offset and ending offset+length bytes
 * later. The file channel position is the only progress state; every read and available call
 * checks it against the end bound. A negative length leaves the stream unbounded up to the end of
 * the file.
 */
package com.briviza.pdom.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BoundedFileInputStream extends FileInputStream
{

    public static final long UNDEFINED = -1;

    /**
     * Absolute exclusive end position in the file, or UNDEFINED when no length was given.
     */
    private final long mOffMax;

    /**
     * Create a bounded InputStream in the File.
     * 
     * @param pFile the File to read from.
     * @param pOffset the offset position in the File to start.
     * @param pLength the byte length to read.
     * @throws IOException
     */
    public BoundedFileInputStream(File pFile, long pOffset, long pLength) throws IOException
    {
        super(pFile);
        // An offset of zero or below leaves the stream at the file start.
        if (pOffset > 0)
        {
            getChannel().position(pOffset);
        }
        if (pLength >= 0)
        {
            // E.g. offset 100 and length 50 give an end of 150.
            mOffMax = pOffset + pLength;
        }
        else
        {
            mOffMax = UNDEFINED;
        }
    }

    @Override
    public int available() throws IOException
    {

        if (mOffMax == UNDEFINED)
        {
            return super.available();
        }
        final long passed = getChannel().position();
        if (passed >= mOffMax)
        {
            return 0;
        }
        // Clamps to the bytes left in the window; e.g. position 140 with end 150 reports at most
        // 10.
        return (int) Math.min(mOffMax - passed, super.available());
    }

    @Override
    public int read() throws IOException
    {

        if (mOffMax != UNDEFINED && getChannel().position() >= mOffMax)
        {
            return -1;
        }
        return super.read();
    }

    @Override
    public int read(final byte buf[]) throws IOException
    {
        return read(buf, 0, buf.length);
    }

    @Override
    public int read(final byte buf[], final int off, final int len) throws IOException
    {

        int len0 = len;
        if (mOffMax != UNDEFINED)
        {
            long passed = getChannel().position();
            // Trims a request that crosses the bound; e.g. position 140, len 32, end 150 reads at
            // most 10. At or past the bound it returns -1 as end of stream.
            if (passed + len0 > mOffMax)
            {
                len0 = (int) (mOffMax - passed);
                if (len0 <= 0)
                {
                    return -1;
                }
            }
        }
        return super.read(buf, off, len0);
    }
}
