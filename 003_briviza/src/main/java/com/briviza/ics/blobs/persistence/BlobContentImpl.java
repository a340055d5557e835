/*
 * Exposes a stored blob's binary and meta-information streams through the consultation interface,
 * passing each read to the wrapped blob and turning its persistence failures into storage errors.
 */
package com.briviza.ics.blobs.persistence;

import com.briviza.ics.basicservices.interfaces.data.consultation.BlobContent;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.exception.BlobPersistenceException;

import java.io.InputStream;

/**
 * Data container for requested consultation
 */
public class BlobContentImpl implements BlobContent {

	/**
	 * The related blob.
	 */
	private final Blob blob;

	/**
	 * Class Constructor 
	 * @param blob the related blob.
	 */
	public BlobContentImpl(Blob blob) {
		this.blob = blob;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public InputStream getBinaryContent() throws BlobException {
		InputStream result = null;
		try {
			result = blob.getBinaryContent();
		} catch (BlobPersistenceException e) {
			// The persistence error message and cause are carried over, so callers get one
			// exception type, STORAGE_ERROR, for a failure on either stream.
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		}
		return result;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public InputStream getMetaContent() throws BlobException {
		InputStream result = null;
		try {
			// Same translation as for the binary content; this class never closes the stream it
			// returns.
			result = blob.getMetaInfoContent();
		} catch (BlobPersistenceException e) {
			throw new BlobException(BlobException.Error.STORAGE_ERROR, e.getErrorMessage(), e);
		}
		return result;
	}

}
