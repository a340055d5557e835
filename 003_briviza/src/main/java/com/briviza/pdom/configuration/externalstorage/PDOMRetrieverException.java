package com.briviza.pdom.configuration.externalstorage;

/**
 * Exception raised when retrieving a PDOM container fails.
 * 
 * 
 */
public class PDOMRetrieverException extends Exception {
    /**
     * This is the only constructor, so callers always supply both a message and a cause.
     */
    public PDOMRetrieverException(String message, Throwable cause) {
        super(message, cause);
    }
}
