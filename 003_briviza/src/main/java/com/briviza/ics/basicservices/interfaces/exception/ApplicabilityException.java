/*
 * Checked failure of applicability conditions or items, classified by an Error constant; its text
 * is the Message description, or null when the Message is null.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for applicability conditions and items.
 */
public class ApplicabilityException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        APPLICABILITY_ITEMS_MODIFICATION_ACCESS_ERROR,
        APPLICABILITY_ITEMS_READ_ACCESS_ERROR,
        APP_CONDITION_INSTANCE_CREATION_ERROR,
        APP_ITEMS_INSTANCE_CREATION_ERROR
    }

    /**
     * Immutable after construction; read it with getErrorCode to tell read, modification and
     * instance-creation failures apart.
     */
    private final Error errorCode;

    public ApplicabilityException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApplicabilityException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
