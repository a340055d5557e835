package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;

/**
 *         Exception thrown in case an error occurred during the compression of a publication
 */


public class CompressionException
        extends Exception
{

	/**
	 * Serial definition.
	 */
	private static final long serialVersionUID = -8760112432697685453L;

	/**
     * Error message
     */
    private final Message message;

    /**
	 * Constructor.
	 */
	public CompressionException(Message errorMessage, Exception e) {

		// A null errorMessage throws NullPointerException here; the cause is kept so its stack
		// trace follows this exception.
		super(errorMessage.getDescription(), e);
		this.message = errorMessage;
	}

    // -------------------------- Increase visibility ----------------------------------------

    public Message getErrorMessage() {
        return this.message;
    }

}
