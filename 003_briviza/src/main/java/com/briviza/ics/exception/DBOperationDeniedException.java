/*
 * Checked exception that carries a Message: its description becomes the standard exception text,
 * while the full Message stays available through getErrorMessage, optionally alongside a chained
 * cause.
 */
package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

public class DBOperationDeniedException extends Exception {

    // -------------------------- Serial definition ----------------------------------------

    private static final long serialVersionUID = -8244225719534544375L;

	// -------------------------- Internal messages definition ----------------------------------------

    private final Message message;

    // -------------------------- Constructor ----------------------------------------

    public DBOperationDeniedException(Message message) {

		// The Message argument must not be null, because its description is read before the field
		// is assigned.
		super(message.getDescription());

		this.message = message;
	}

    public DBOperationDeniedException(Message message, Exception exception) {

        super(message.getDescription(), exception);

        this.message = message;

	}

	// -------------------------- Increase visibility ----------------------------------------

	public Message getErrorMessage() {
		return this.message;
	}
}
