package com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage;

/**
 * A blob fetched by a BlobRetriever: its information, and its content read on demand.
 */
public interface RetrievedBlob {

    RetrievedBlobInformation getBlobInformation();

    RetrievedBlobContent getBlobContent();
}
