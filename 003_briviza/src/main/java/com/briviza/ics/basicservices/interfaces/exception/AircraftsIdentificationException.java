/*
 * Checked ApiException carrying one Error code alongside the Message; ApiException turns the
 * message description into the exception text, and callers branch on getErrorCode rather than
 * parsing that text.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the aircrafts identification (MSN/ACN) of a publication.
 */
public class AircraftsIdentificationException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ACCESS_DB_PROBLEM,
        JAXB_XML_FILE_ERROR,
        PUBLICATION_NOT_FOUND,
        PUBLICATION_NOT_FOUND_IN_DB,
        QUERY_NOT_FOUND,
        UNABLE_DELETE_XML_FILE,
        XML_FILE_NOT_FOUND
    }

    /**
     * Fixed at construction and never null-checked; a null code passed in is returned as is.
     */
    private final Error errorCode;

    public AircraftsIdentificationException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AircraftsIdentificationException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
