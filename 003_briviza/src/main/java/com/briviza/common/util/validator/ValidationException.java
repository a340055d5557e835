package com.briviza.common.util.validator;

/**
 * Thrown when a value read from the environment or the system properties fails validation.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String aMessage) {
        super(aMessage);
    }
}
