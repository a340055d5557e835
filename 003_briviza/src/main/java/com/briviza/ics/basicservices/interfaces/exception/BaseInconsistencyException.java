package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an inconsistency found between a publication and the ICS database.
 */
public class BaseInconsistencyException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        BASE_INCONSISTENCY_DETECTED,
        MARK_BASE_INCONSISTENCY_DETECTED,
        UPDATE_BASE_INCONSISTENCY_DETECTED
    }

    private final Error errorCode;

    public BaseInconsistencyException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BaseInconsistencyException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
