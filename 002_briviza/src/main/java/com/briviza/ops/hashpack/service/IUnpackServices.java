package com.briviza.ops.hashpack.service;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.IOException;
import java.util.Map;

public interface IUnpackServices extends IServices {

    /**
     * Verify if hashcode of files within the archive are similar to given hashcodes
     * 
     * @param previousHashCode
     *            The original hashcode of files
     * @param previousVersion
     *            The version of the hash pack algorithm to be applied to generate hash codes
     * @param archiveReader
     *            The archive that must be checked
     * @return The list of validation results.
     * @throws IOException
     *             Failed to use archiveReader
     */
    Map<String, Result> verifyHashCodes(final Map<String, byte[]> previousHashCode, final float previousVersion, final IArchiveReader archiveReader) throws IOException;

}
