package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 *         <p/>
 *         Objet qui persiste une exception à la suite d'un problème lors d'une operation dans la base de données
 */
public class DBOperationFailedException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

    private static final long serialVersionUID = 5794434712522379242L;

	// -------------------------- Internal messages definition ----------------------------------------

    private Message message;

    // -------------------------- Constructor ----------------------------------------

    public DBOperationFailedException(Message message) {

		// Exception text comes from the Message description; a null message throws
		// NullPointerException.
		super(message.getDescription());

		this.message = message;
	}

    public DBOperationFailedException(Message message, Exception exception) {

        super(message.getDescription(), exception);

        this.message = message;
	}
    
    /**
     * Only this constructor leaves the Message null, so getErrorMessage() returns null for
     * exceptions built from a plain string.
     */
    public DBOperationFailedException(String message) {

		super(message);
	}
    // -------------------------- Increase visibility ----------------------------------------

	public Message getErrorMessage() {
		return this.message;
	}


}
