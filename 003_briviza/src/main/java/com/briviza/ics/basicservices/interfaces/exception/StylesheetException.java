/*
 * Exception for stylesheet folder, loading, decryption, verification and compilation failures. Two
 * constructors take a Message. Two take plain text and wrap it as new Message(text, null). The
 * last takes only a cause and passes a null message. Every form stores the error code for
 * getErrorCode.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the compilation of stylesheets.
 */
public class StylesheetException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        INVALID_OUTPUT_FOLDER,
        INVALID_SOURCE_FILE,
        INVALID_STYLESHEET_FOLDER,
        STYLESHEET_COMPILE_CONFIGURATION_ERROR,
        STYLESHEET_DECRYPTION_ERROR,
        STYLESHEET_LOADING_ERROR,
        STYLESHEET_VERIFICATION_ERROR,
        UNEXPECTED_COMPILATION_ERROR,
        UNEXPECTED_CONVERSION_ERROR
    }

    private final Error errorCode;

    public StylesheetException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public StylesheetException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Builds the Message from the text, with null as its second argument, so callers need no
     * Message instance of their own.
     */
    public StylesheetException(Error errorCode, String text) {
        super(new Message(text, null));
        this.errorCode = errorCode;
    }

    public StylesheetException(Error errorCode, String text, Throwable cause) {
        super(new Message(text, null), cause);
        this.errorCode = errorCode;
    }

    /**
     * The message given to ApiException is null here, so the cause is the only description of the
     * failure.
     */
    public StylesheetException(Error errorCode, Throwable cause) {
        super(null, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
