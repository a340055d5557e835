package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an action canceled by its caller.
 */
public class CanceledActionException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        CANCELED_ACTION
    }

    private final Error errorCode;

    public CanceledActionException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CanceledActionException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
