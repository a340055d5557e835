package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the annotations attached to a publication (by the plug-in or module that implements it).
 */
public class AnnotationAttachmentException extends ApiException {

    private static final long serialVersionUID = 1L;

    public AnnotationAttachmentException(Message message) {
        super(message);
    }

    public AnnotationAttachmentException(Message message, Throwable cause) {
        super(message, cause);
    }
}
