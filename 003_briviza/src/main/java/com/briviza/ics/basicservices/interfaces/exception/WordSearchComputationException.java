package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for a word search computation (by the plug-in or module that implements it).
 */
public class WordSearchComputationException extends ApiException {

    private static final long serialVersionUID = 1L;

    public WordSearchComputationException(Message message) {
        super(message);
    }

    public WordSearchComputationException(Message message, Throwable cause) {
        super(message, cause);
    }
}
