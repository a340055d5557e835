/*
 * Checked exception signalling an update stopped on request; it carries the one Error constant
 * INTERRUPTED_UPDATE and a Message whose description is its text.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an update interrupted on request.
 */
public class InterruptedUpdateException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        INTERRUPTED_UPDATE
    }

    private final Error errorCode;

    public InterruptedUpdateException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Use when the interruption surfaced as another throwable, keeping it on getCause.
     */
    public InterruptedUpdateException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
