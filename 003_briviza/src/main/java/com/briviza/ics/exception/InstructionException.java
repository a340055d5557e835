/*
 * Checked exception bundling three pieces of error detail: an UpdateException.Error code, a
 * Message whose description becomes the exception text, and a separate friendly string. The
 * getters return each value as given, and only the four-argument constructor also chains a cause.
 */
package com.briviza.ics.exception;

import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;

public class InstructionException
        extends Exception
{

    private static final long serialVersionUID = 1L;

    private final UpdateException.Error error;

    private final Message message;
    
    /**
     * Held apart from the Message description, so a caller can show text other than what
     * getMessage returns; nothing checks it for null.
     */
    private final String friendlyMessage;

	public InstructionException(UpdateException.Error errorCode, Message errorMessage, Exception e, String friendlyMessage) {
    
        super(errorMessage.getDescription(), e);
        this.message = errorMessage;
        this.error = errorCode;
        this.friendlyMessage=friendlyMessage;
	}
    
    public InstructionException(UpdateException.Error errorCode, Message errorMessage, String friendlyMessage) {
    
        super(errorMessage.getDescription());
        this.message = errorMessage;
        this.error = errorCode;
        this.friendlyMessage=friendlyMessage;
	}

    public UpdateException.Error getErrorCode() {
        return this.error;
    }

    public Message getErrorMessage() {
        return this.message;
    }
    
    public String getFriendlyMessage() {
		return friendlyMessage;
	}

}
