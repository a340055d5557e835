package com.briviza.ics.util.resource;

import com.briviza.ics.basicservices.interfaces.exception.ResourceException;
import com.briviza.ics.blobs.persistence.BlobBinaryContent;

import java.io.IOException;
import java.io.InputStream;

/**
 * Defines all available functions for handling resources. A resource is a file which resides in a common store : a file system or a Web address.
 */
public interface Resource {

    /**
     * Allows to delete the resource.
     *
     * @throws IOException
     *             thrown if a file has not deleted due to an IOException.
     */
    void delete() throws IOException;

    /**
     * Verify is the resource exist or not.
     *
     * @param filename the file name.
     *
     * @return <code>true</code> if the file exist otherwise <code>false</code>.
     */
    boolean doesResourceExist(String filename);

    /**
     * Get the resource.
     *
     * @param absolutePathForBlob
     *            The absolute path for the resource.
     * @param compressionLevel compression level of the blob content (0 for no compression)
     * @param maxSizeInMemory maximum size kept in memory
     * @param maxSizeInStaging maximum size kept in the staging (temporary) directory
     *
     * @return the resource or <code>null</code>.
     */
    BlobBinaryContent getResourceAsBlobBinaryContent(final String absolutePathForBlob, final int compressionLevel, final long maxSizeInMemory, final long maxSizeInStaging) throws ResourceException;

    /**
     * Get the resource.
     *
     * @param absolutePathForBlob
     *            The absolute path for the resource.
     *
     * @return an input stream on the resource or <code>null</code>.
     */
    InputStream getResourceAsStream(final String absolutePathForBlob) throws ResourceException;

    /**
     * Resolves the given (relative) resource location to an absolute path.
     *
     * @param resourceLocation
     *            the original resource location (is either relative to the root path or absolute)
     *
     * @return the resolved resource location
     */
    String getResourceLocation(final String resourceLocation);

    /**
     * Returns the root path for the resource
     *
     * @return the Root path for the resource
     */
    String getRootPath();

    /**
     * Initializes the resource.
     */
    void initialize() throws ResourceException;

}
