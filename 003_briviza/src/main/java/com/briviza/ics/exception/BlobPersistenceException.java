package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 *         <p/>
 *         Objet qui persiste une exception à la suite d'un problème lors du transfert d'un objet binaire (blob)
 */
public class BlobPersistenceException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

    private static final long serialVersionUID = 5537777873343369619L;

    // -------------------------- Internal messages definition ----------------------------------------

    private final Message message;

    // -------------------------- Constructor ----------------------------------------

    public BlobPersistenceException(Message message) {

        // The Message description becomes the standard exception text, so a null message throws
        // NullPointerException before the field is set.
        super(message.getDescription());

        this.message = message;
    }

    public BlobPersistenceException(Message message, Exception exception) {

        // The cause is kept, so its stack trace is printed with this exception.
        super(message.getDescription(), exception);

        this.message = message;

    }

    // -------------------------- Increase visibility ----------------------------------------

    public Message getErrorMessage() {
        return this.message;
    }
}
