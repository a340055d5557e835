package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for an external blob retriever (by the plug-in or module that implements it).
 */
public class BlobRetrieverException extends ApiException {

    private static final long serialVersionUID = 1L;

    public BlobRetrieverException(Message message) {
        super(message);
    }

    public BlobRetrieverException(Message message, Throwable cause) {
        super(message, cause);
    }
}
