package com.briviza.ics.blobs.indexer;

/**
 * Used to define Lucene constants linked to BLOB indexing.
 * 
 * 
 */
public abstract class BlobIndexConstants {
	/**
	 * Lucene index field containing BLOB identifier field.
	 */
	public static final String FIELD_BLOB_ID = "blobId";
	/**
	 * Lucene index field containing BLOB content to be indexed.
	 */
	public static final String FIELD_CONTENT = "content";

	/**
	 * Private constructor to avoid instantiation.
	 */
	private BlobIndexConstants() {
	}

}
