/*
 * Checked exception pairing an Error constant with a Message; the superclass uses the message
 * description as the getMessage text and keeps the Message for getDescription and getSolution.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for airline attachments and comments.
 */
public class AirlineAttachmentException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ADD_AC_ZIP_GENERATION_ERROR,
        AIRLINE_COMMENT_NOT_FOUND,
        ATTACHMENT_SERIALISATION_ERROR,
        ERROR_RETRIEVE_ATTACHMENT_NODE,
        ERROR_RETRIEVE_ATTRNAME_ATTRIBUTE,
        INVALID_ANCHOR,
        INVALID_TYPE,
        KEY_VALUE_RETRIEVE_ERROR,
        UNIQUE_ID_CONSTRAINT_VIOLATION,
        UPDATE_AC_UNEXISTING_ID,
        UPDATE_ZIP_GENERATION_ERROR
    }

    /**
     * Set once by either constructor and read only through getErrorCode.
     */
    private final Error errorCode;

    public AirlineAttachmentException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Use this form to keep the underlying failure available from getCause while still exposing
     * the code.
     */
    public AirlineAttachmentException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
