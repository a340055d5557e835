package com.briviza.ics.blobs.externalstorage.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 * This exception is used when there is an error during Mapping computation of an external Blob.
 * 
 */
public class ExternalBlobMappingException extends Exception {
	/** Used by java to check uniquely the exact same version of the class at runtime. */
	private static final long serialVersionUID = -6568915342074579204L;
	/**
	 * Constants to code the different errors that can happen while computing mapping values.
	 */
	public enum Error {
		/**
		 * Each constant names the mandatory value that failed, so callers can branch on
		 * getErrorCode().
		 */
		EXTERNAL_BLOB_MAIN_TITLE_IS_NULL, // Main Title is mandatory and the one returned by external Blob is null.
		EXTERNAL_BLOB_MIME_TYPE_IS_NULL, // Mime Type is mandatory and the one returned by external Blob is null.
		EXTERNAL_BLOB_SIZE_IS_NEGATIVE, // Binary content size is mandatory and the one returned by external Blob is
										// negative.
		EXTERNAL_BLOB_APPLICABILITY_COMPUTATION_ERROR // An error occurred while trying to compute the applicability
														// tag.
	}

	/**
	 * Exception error code.
	 */
	private final Error errorCode;

	/**
	 * The message to return when requested.
	 */
	private final Message errorMessage;

	/**
	 * Constructor of BlobMappingException that indicates the things going wrong when trying to map an external blob.
	 * 
	 * @param errorCode
	 *            See errorCode.
	 * @param message
	 *            See errorMessage.
	 */
	public ExternalBlobMappingException(final Error errorCode, final Message message) {
		// This constructor passes a null cause, so getCause() returns null.
		this(errorCode, message, null);
	}

	/**
	 * Constructor of BlobMappingException that indicates the things going wrong when trying to map an external blob.
	 * 
	 * @param errorCode
	 *            See errorCode.
	 * @param errorMessage
	 *            See errorMessage.
	 * @param e
	 *            The causing Exception.
	 */
	public ExternalBlobMappingException(final Error errorCode, final Message errorMessage, final Throwable e) {
		// The cause goes to Exception, so getMessage() comes from the cause (null without one),
		// not from errorMessage. Read the Message through getErrorMessage().
		super(e);
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
	}

	/**
	 * 
	 * @return See errorCode.
	 */
	public Error getErrorCode() {
		return errorCode;
	}

	/**
	 * 
	 * @return See errorMessage.
	 */
	public Message getErrorMessage() {
		return errorMessage;
	}
}
