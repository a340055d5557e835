/*
 * Checked exception for blob failures: each instance holds one Error constant chosen by the
 * thrower and a Message whose description becomes the exception text through ApiException.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for blobs (binary objects) of a publication.
 */
public class BlobException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ATTACHMENT_NODE_XPATH_ERROR,
        BLOB_FORMATED_CONTENT_INVALID,
        CONTENT_UNREADABLE,
        EXTERNAL_STORAGE_ERROR,
        FULL_TEXT_INDEXATION_ERROR,
        LINKS_ERROR,
        NOT_FOUND,
        PROPERTIES_ERROR,
        REPOSITORY_ACCESS,
        STORAGE_ERROR,
        UNATTACHED_BLOB_INVALID_TEMPLATE,
        UNEXISTING_ATTACHMENT_NODE,
        UPDATE
    }

    /**
     * Final and set by both constructors; getErrorCode is the only way to read it, since the
     * exception text carries only the description.
     */
    private final Error errorCode;

    public BlobException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BlobException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
