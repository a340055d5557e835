package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the retrieval of a settings resource.
 */
public class RetrieveSettingsException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        KEY_NOT_FOUND
    }

    private final Error errorCode;

    public RetrieveSettingsException(Error errorCode, Message message, Throwable cause, String resourceKey) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
