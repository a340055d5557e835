package com.briviza.ics.blobs.externalstorage;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.BlobContent;
import com.briviza.ics.basicservices.interfaces.data.consultation.externalstorage.RetrievedBlobContent;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.basicservices.interfaces.exception.BlobRetrieverException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * This BlobContent implementation is used to access the binary content from an
 * external storage.
 * 
 * This class has no mapping content.
 * 
 */
public class ExternalBlobContentImpl implements BlobContent {
	/**
	 * Logger of this class.
	 */
	private static Logger logger = Logger.getLogger(ExternalBlobContentImpl.class);

	/**
	 * the Object on which this BlobContent apply.
	 */
	private final BlobIdentifier blobIdentifier;

	/**
	 * The input stream to access the binary content of the Blob.
	 */
	private final RetrievedBlobContent retrievedBlobContent;

	/**
	 * Constructor of ExternalBlobContentImpl.
	 * 
	 * @param blobIdentifier
	 *            See attribute blobIdentifier.
	 * @param retrievedBlobContent
	 *            See attribute retrievedBlobContent.
	 */
	public ExternalBlobContentImpl(final BlobIdentifier blobIdentifier, final RetrievedBlobContent retrievedBlobContent) {
		// The identifier is kept only to name the blob in log messages; the stream itself always
		// comes from retrievedBlobContent.
		this.blobIdentifier = blobIdentifier;
		this.retrievedBlobContent = retrievedBlobContent;
	}

	/**
	 * Returns the binary content retrieved from the external storage.
	 */
	@Override
	public InputStream getBinaryContent() throws BlobException {
		InputStream retval;
		try {
			// Every call asks the retrieved content again. The stream is handed to the caller, and
			// nothing here closes it.
			retval = retrievedBlobContent.getBinaryContent();
		} catch (BlobRetrieverException e) {
			// The identifier is logged before wrapping, so the failing blob is named even if a
			// caller drops the cause.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_335, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier.getIdentifier() }));
			// Retriever failures become one BlobException code, keeping the retriever's message
			// and the original cause.
			throw new BlobException(BlobException.Error.EXTERNAL_STORAGE_ERROR, e.getErrorMessage(), e);
		}
		return retval;
	}

	/**
	 * An external BlobContent implementation has no mapping content.
	 */
	@Override
	public InputStream getMetaContent() throws BlobException {
		// External blobs carry no mapping content, so this always returns null. The warning
		// records which identifier was asked.
		logger.warn(new LogMessage(ICSLogEventConstants.LOG_336, ICSMessageInfoRetriever.getInstance(), new Object[] { blobIdentifier.getIdentifier() }));
		return null;
	}
}
