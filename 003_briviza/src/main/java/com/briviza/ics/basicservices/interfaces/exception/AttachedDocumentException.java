package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for attached documents (by the plug-in or module that implements it).
 */
public class AttachedDocumentException extends ApiException {

    private static final long serialVersionUID = 1L;

    public AttachedDocumentException(Message message) {
        super(message);
    }

    public AttachedDocumentException(Message message, Throwable cause) {
        super(message, cause);
    }
}
