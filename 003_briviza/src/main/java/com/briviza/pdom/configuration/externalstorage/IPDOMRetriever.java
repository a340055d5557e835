package com.briviza.pdom.configuration.externalstorage;

import java.io.File;

/**
 * This interface is used by the PDOM implementation to retrieve a container
 * from a storage external to PDOM.
 * 
 * 
 */

public interface IPDOMRetriever {

    /**
     * 
     * This method copies the requested PDOM container to the PDOM repository.
     * 
     * @param theDocPdomName
     *            PDOM name of the container to be retrieved
     * @param theRepositoryName
     *            PDOM repository name of the container to be retrieved
     * @return IPDOMRetrieverReport Report of the final outcome of extracting a
     *         container.
     * @throws PDOMRetrieverException
     *             if the container cannot be retrieved
     */
    public IPDOMRetrieverReport copyRequestedContainerToRepository(
            final String theDocPdomName, final String theRepositoryName)
            throws PDOMRetrieverException;

    /**
     * Maps a document PDOM name to the name of its container. Failure is reported as
     * PDOMRetrieverException.
     */
    public String getContainerNameFromDocumentName(final String theDocPdomName)
            throws PDOMRetrieverException;

    public int getMinStagingDuration();

    /**
     * Configures the retriever from the given properties file. Failure is reported as
     * PDOMRetrieverException.
     */
    public void initialize(final File theExternalRetrieverProperties)
            throws PDOMRetrieverException;

    public void stop();
}
