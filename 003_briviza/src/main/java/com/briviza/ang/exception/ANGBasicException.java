package com.briviza.ang.exception;

/**
 * This class is a basic exception class of the whole framework.
 * This class extends directly the Exception class.
 */
public class ANGBasicException extends Exception {
    /**
     * id for serialization.
     */
    private static final long serialVersionUID = -2048478940527045818L;

    /**
     * This constructor create an exception.
     */
    public ANGBasicException() {
        // Unlike ANGException, this keeps Throwable's own message and cause handling and carries
        // no resource-file fields.
        super();
    }

    /**
     * This constructor create an exception.
     * Typically, when we raise this exception in a catch construction.
     * 
     * @param message is the description of this exception
     * @param cause is a Throwable that causes the exception.
     */
    public ANGBasicException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * This constructor create an exception
     * 
     * @param message is the description of this exception
     */
    public ANGBasicException(final String message) {
        super(message);
    }

    /**
     * This constructor create an exception.
     * Typically, when we raise this exception in a catch construction.
     * 
     * @param cause is the Throwable call fo this exception
     */
    public ANGBasicException(final Throwable cause) {
        // The message becomes the cause's toString, or null when the cause is null.
        super(cause);
    }

}
