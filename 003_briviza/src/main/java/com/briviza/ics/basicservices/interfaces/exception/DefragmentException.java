/*
 * Checked exception for defragmentation failures, holding one Error constant plus the Message
 * whose description ApiException makes the exception text and whose solution getSolution exposes.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the defragmentation of a publication.
 */
public class DefragmentException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        BLOB_BASE_REFRESH_ERROR,
        COPIED_PUBLICATION_OPENING_ERROR,
        DEFRAGMENT_COPY_ERROR,
        DEFRAGMENT_LOCK_FILE_ERROR,
        NO_DEFRAGMENT_STARTED
    }

    /**
     * Assigned by both constructors and never changed, so callers see the code chosen where it was
     * thrown.
     */
    private final Error errorCode;

    public DefragmentException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DefragmentException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
