/*
 * Checked exception for page extraction failures; one Error constant classifies each instance and
 * the Message description, via ApiException, is its getMessage text.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the extraction of document pages.
 */
public class ContentException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        NO_MORE_PAGES_ERROR,
        PAGE_EXTRACTION_COMPRESSION_ERROR,
        PAGE_EXTRACTION_ERROR,
        PAGE_EXTRACTION_STYLE_INHERITANCE_ERROR,
        PIPED_READER_CONNECTION_ERROR
    }

    /**
     * Final; getErrorCode returns it exactly as given, null included.
     */
    private final Error errorCode;

    public ContentException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Chains the underlying failure so it stays reachable through getCause.
     */
    public ContentException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
