/*
 * Checked exception for bookmark and annotation operations; an Error constant classifies the
 * failure while the Message supplies the description, used as exception text by ApiException, and
 * the solution.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for marks (bookmarks and annotations).
 */
public class MarkException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ACCESS_DENIED,
        ANCHOR_NOT_VALID,
        ATTACHMENT_NOT_FOUND,
        CONSULTATION_LINK_NOT_VALID,
        CONTEXT_NOT_VALID,
        DB_ACCESS_ERROR,
        EXPORT_ERROR,
        IMPORT_ERROR,
        MARK_NOT_FOUND,
        REMOVE_MARK_BASE_ERROR
    }

    /**
     * Final and set by both constructors; callers switch on getErrorCode to tell, for instance,
     * MARK_NOT_FOUND from DB_ACCESS_ERROR.
     */
    private final Error errorCode;

    public MarkException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MarkException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
