/*
 * Exception for XPath evaluation failures. RETRIEVING_FROM_NODE_ERROR is its only code. Both
 * constructors store that code, and one also chains a cause.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for XPath computations.
 */
public class XPathException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        RETRIEVING_FROM_NODE_ERROR
    }

    private final Error errorCode;

    public XPathException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public XPathException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
