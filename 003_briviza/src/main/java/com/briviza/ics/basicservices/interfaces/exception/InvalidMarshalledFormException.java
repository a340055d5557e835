package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for a marshalled search form that cannot be read (by the plug-in or module that implements it).
 */
public class InvalidMarshalledFormException extends ApiException {

    private static final long serialVersionUID = 1L;

    public InvalidMarshalledFormException(Message message) {
        super(message);
    }

    public InvalidMarshalledFormException(Message message, Throwable cause) {
        super(message, cause);
    }
}
