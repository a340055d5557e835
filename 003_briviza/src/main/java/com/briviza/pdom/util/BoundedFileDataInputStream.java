/*
 * Reads a whole file or a byte window of it, through BoundedFileInputStream, as a DataInputStream.
 * It keeps the File and exposes the file channel position so callers can jump ahead without
 * reading.
 */
package com.briviza.pdom.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BoundedFileDataInputStream extends DataInputStream
{
    private final File mFile;

    public BoundedFileDataInputStream(File pFile) throws IOException
    {
        super(new FileInputStream(pFile));
        mFile = pFile;
    }

    public BoundedFileDataInputStream(File pFile, long pOffset) throws IOException
    {
        this(pFile, pOffset, BoundedFileInputStream.UNDEFINED);
    }

    public BoundedFileDataInputStream(File pFile, long pOffset, long pLength) throws IOException
    {
        super(new BoundedFileInputStream(pFile, pOffset, pLength));
        mFile = pFile;
    }

    public File getFile()
    {
        return mFile;
    }

    /**
     * The amount is added to the absolute channel position, so a skip is measured from the file
     * start and is not limited by any window bound.
     */
    public void incPosition(long pAmount) throws IOException
    {
        getChannel().position(position() + pAmount);
    }

    public long position() throws IOException
    {
        return getChannel().position();
    }

    private FileChannel getChannel()
    {
        // Both constructors wrap a FileInputStream, as BoundedFileInputStream extends it, so this
        // cast holds.
        return ((FileInputStream) in).getChannel();
    }
}
