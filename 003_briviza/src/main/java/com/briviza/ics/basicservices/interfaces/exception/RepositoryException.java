/*
 * Exception for repository failures. Its only constructor takes the message before the error code
 * and accepts no cause.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for publication repositories.
 */
public class RepositoryException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        UNEXISTING_REPOSITORY
    }

    private final Error errorCode;

    public RepositoryException(Message message, Error errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
