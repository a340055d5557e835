package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an operation that has not finished yet.
 */
public class OperationIncompleteException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        DEFRAGMENTATION_NOT_FINISHED,
        UPDATE_NOT_FINISHED
    }

    private final Error errorCode;

    public OperationIncompleteException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public OperationIncompleteException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
