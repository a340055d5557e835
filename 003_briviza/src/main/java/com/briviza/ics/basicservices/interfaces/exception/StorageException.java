/*
 * Exception for failures of a publication's structural storage. The seven codes cover opening and
 * closing a publication, lookups that found no container, document or node, and general or
 * persistence errors. Each constructor stores the code passed.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the structural storage of a publication.
 */
public class StorageException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        CLOSE_PUBLICATION,
        CONTAINER_NOT_FOUND,
        DOCUMENT_NOT_FOUND,
        NODE_NOT_FOUND,
        OPEN_PUBLICATION,
        STORAGE_ERROR,
        STORAGE_PERSISTENCY_ERROR
    }

    private final Error errorCode;

    public StorageException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public StorageException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
