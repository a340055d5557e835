package com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage;

import java.io.InputStream;

import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;

/**
 * The binary content of a retrieved blob.
 */
public interface RetrievedBlobContent {

    /**
     * @return a new stream on the content, closed by the caller
     */
    InputStream getBinaryContent() throws BlobRetrieverException;
}
