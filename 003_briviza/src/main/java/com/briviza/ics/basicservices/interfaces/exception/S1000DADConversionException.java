package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the conversion of an S1000D airline document (by the plug-in or module that implements it).
 */
public class S1000DADConversionException extends ApiException {

    private static final long serialVersionUID = 1L;

    public S1000DADConversionException(Message message) {
        super(message);
    }

    public S1000DADConversionException(Message message, Throwable cause) {
        super(message, cause);
    }
}
