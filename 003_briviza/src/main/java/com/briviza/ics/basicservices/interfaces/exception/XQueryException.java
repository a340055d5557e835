/*
 * Exception for a failed XQuery. It keeps the query text beside the error code so that a handler
 * can report which query failed. Unlike the other error-code exceptions here, the code is not
 * final: setErrorCode can replace it after construction, and getErrorCode returns whichever value
 * was set last.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for XQuery execution.
 */
public class XQueryException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ERROR_FULL_TEXT_SEARCH,
        ERROR_STRUCTURAL_SEARCH,
        ERROR_TYPE_RETURN,
        INVALID,
        NAMESPACE_DECLARATION
    }

    /**
     * The field is not final because setErrorCode writes to it.
     */
    private Error errorCode;

    private final String xquery;

    public XQueryException(Error errorCode, Message message, String xquery) {
        super(message);
        this.errorCode = errorCode;
        this.xquery = xquery;
    }

    public XQueryException(Error errorCode, Message message, Throwable cause, String xquery) {
        super(message, cause);
        this.errorCode = errorCode;
        this.xquery = xquery;
    }

    public Error getErrorCode() {
        return errorCode;
    }

    /**
     * @return the text of the query that failed (may be null)
     */
    public String getXquery() {
        return xquery;
    }

    /**
     * Changes the code on an exception that already exists, so a handler can reclassify it before
     * rethrowing.
     */
    public void setErrorCode(Error errorCode) {
        this.errorCode = errorCode;
    }
}
