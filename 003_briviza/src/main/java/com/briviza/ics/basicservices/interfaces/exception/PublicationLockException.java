package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the lock file of a publication.
 */
public class PublicationLockException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ALREADY_LOCKED,
        CORRUPTED_LOCK
    }

    private final Error errorCode;

    public PublicationLockException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public PublicationLockException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
