/*
 * Checked exception for search form failures; carries an Error constant for branching and a
 * Message whose description becomes the exception text.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for search forms.
 */
public class FormException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        KEY_NOT_FOUND,
        MULTI_SELECT_ERROR,
        NOT_WORDSEARCH_FORM
    }

    /**
     * Immutable; the only extra state beyond what ApiException keeps.
     */
    private final Error errorCode;

    public FormException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FormException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
