/*
 * Checked exception for an unknown identifier; its enum has the single constant NOT_FOUND, yet the
 * code is still passed explicitly to each constructor.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an unknown identifier.
 */
public class IdentifierException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        NOT_FOUND
    }

    /**
     * Read via getErrorCode; null stays null.
     */
    private final Error errorCode;

    public IdentifierException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IdentifierException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
