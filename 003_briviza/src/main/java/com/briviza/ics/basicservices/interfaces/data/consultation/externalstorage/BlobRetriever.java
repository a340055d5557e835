package com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;

/**
 * Given by a publication whose blobs are kept outside it (data settings "blob-retriever"): fetches
 * a blob from that storage.
 */
public interface BlobRetriever {

    /**
     * @return the blob, or null when the storage has none of that identifier
     */
    RetrievedBlob retrieveBlob(BlobIdentifier blobIdentifier) throws BlobRetrieverException;
}
