package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;

/**
 *         <p/>
 *         Objet qui persiste une exception à la suite d'un problème lors d'une modification dans la base de données
 */
public class ModificationException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

    private static final long serialVersionUID = -5619874535644076382L;

    // -------------------------- Internal messages definition ----------------------------------------

    private final Message message;

    /**
     * The error code is stored as given and may be null; only the Message is dereferenced by the
     * constructors.
     */
    private final UpdateException.Error error;

    // -------------------------- Constructor ----------------------------------------

    public ModificationException(UpdateException.Error errorCode, Message errorMessage) {

		// Exception text is the Message description, so a null errorMessage throws
		// NullPointerException before either field is set.
		super(errorMessage.getDescription());

		this.message = errorMessage;
        this.error = errorCode;
    }

    public ModificationException(UpdateException.Error errorCode, Message errorMessage, Exception e) {

        super(errorMessage.getDescription(), e);

        this.message = errorMessage;
        this.error = errorCode;
    }

    // -------------------------- Increase visibility ----------------------------------------

    public UpdateException.Error getErrorCode() {
        return this.error;
    }

	public Message getErrorMessage() {
		return this.message;
	}
}
