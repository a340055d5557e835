package com.briviza.ics.util.file;

import com.briviza.ics.basicservices.interfaces.manager.Configuration;

import java.io.File;
import java.io.IOException;

/**
 * File util.
 */
public final class FileUtils
{
    /**
     * Utility class holding only static methods; it is never instantiated.
     */
    private FileUtils()
    {
        // NOP
    }

    /**
     * Creates temp directory.
     * 
     * @param theConfiguration
     *            the configuration
     * @param thePrefix
     *            the file name prefix.
     * @param theSuffix
     *            the file name suffix.
     * @return the temporary directory instance
     * @throws IOException
     *             The operation failed.
     */
    public static File createTempDirectory(final Configuration theConfiguration, final String thePrefix,
            final String theSuffix) throws IOException
    {
        // A new temporary file is used only to reserve a unique name in the configured temporary
        // directory.
        final File temp = File.createTempFile(thePrefix, theSuffix, theConfiguration.getDefaultTemporaryDir());

        // The placeholder file must be removed before a directory can take its name.
        if (!temp.delete())
        {
            throw new IOException("Failed to delete temporary file at: " + temp.getAbsolutePath());
        }

        // The directory reuses the unique name of the deleted file. Failure at either step throws
        // instead of returning a half-made result.
        if (!temp.mkdir())
        {
            throw new IOException("Failed to create directory at: " + temp.getAbsolutePath());
        }
        return temp;
    }

    /**
     * Creates temp file.
     * 
     * @param theConfiguration
     *            the configuration
     * @param thePrefix
     *            the file name prefix.
     * @param theSuffix
     *            the file name suffix.
     * @return the temporary file instance
     * @throws IOException
     *             The operation failed.
     */
    public static File createTempFile(final Configuration theConfiguration, final String thePrefix,
            final String theSuffix) throws IOException
    {
        // The file is created empty in the configured temporary directory, not the system default.
        return File.createTempFile(thePrefix, theSuffix, theConfiguration.getDefaultTemporaryDir());
    }
}
