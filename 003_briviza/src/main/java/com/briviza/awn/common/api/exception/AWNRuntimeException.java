package com.briviza.awn.common.api.exception;

/**
 * The Class RuntimeException.
 */
public class AWNRuntimeException extends RuntimeException {

    /**
     * Version id
     */
    private static final long serialVersionUID = -7841344294630918883L;

    /**
     * Instantiates a new runtime exception.
     */
    public AWNRuntimeException() {
        super();
    }

    /**
     * Instantiates a new runtime exception.
     *
     * @param message the message
     */
    public AWNRuntimeException(
                               final String message) {
        // Unlike AWNException, this message is plain text. It is not a resource key and is never
        // looked up in a properties file.
        super(message);
    }

    /**
     * Instantiates a new runtime exception.
     *
     * @param message the message
     * @param cause the cause
     */
    public AWNRuntimeException(
                               final String message,
                               final Throwable cause) {
        // Keeps both the text and the cause; neither is translated.
        super(message, cause);
    }

    /**
     * Instantiates a new runtime exception.
     *
     * @param cause the cause
     */
    public AWNRuntimeException(
                               final Throwable cause) {
        super(cause);
    }

}
