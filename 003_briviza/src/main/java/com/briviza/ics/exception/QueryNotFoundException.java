package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 *         <p/>
 *         Objet qui persiste une exception à la suite d'un problème lors d'une operation dans la base de données
 */
public class QueryNotFoundException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

    private static final long serialVersionUID = 5794434712522379242L;

	// -------------------------- Internal messages definition ----------------------------------------

    private Message message;

    // -------------------------- Constructor ----------------------------------------

    public QueryNotFoundException(Message message) {

		super(message.getDescription());

		this.message = message;
	}

    public QueryNotFoundException(Message message, Exception exception) {

        // Text comes from the Message description and the cause keeps its stack trace; a null
        // message throws NullPointerException.
        super(message.getDescription(), exception);

        this.message = message;
	}
    
    /**
     * Only this constructor leaves the Message null, so getErrorMessage() returns null for
     * exceptions built from a plain string.
     */
    public QueryNotFoundException(String message) {

		super(message);
	}
    // -------------------------- Increase visibility ----------------------------------------

	public Message getErrorMessage() {
		return this.message;
	}


}
