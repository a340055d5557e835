package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for attached documents (ADs); its codes also qualify the failures and warnings of an AD
 * import report.
 */
public class AttachedDocumentException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ANCHOR_NOT_FOUND,
        INVALID_ATTACHED_DOCUMENT,
        UNKNOWN_PUBLICATION
    }

    private final Error errorCode;

    public AttachedDocumentException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AttachedDocumentException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
