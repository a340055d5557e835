/*
 * Wraps a factory error under a message key. The shared FactoryMessages instance turns the key
 * into identifier, description, reason and solution keys. The texts for those keys are put into
 * one Messages object on the exception, along with the key's own message.
 */
package com.briviza.ang.factory.exception;

import com.briviza.ang.exception.ANGException;
import com.briviza.ang.exception.ExceptionMessages;
import com.briviza.ang.exception.Messages;

/**
 * Factory Exception Classe
 *
 */
public class FactoryException extends ANGException {
    /**
	 * 
	 */
	private static final long serialVersionUID = 3284414737426519904L;

    /**
     * Factory Exception constructor
     * 
     * @param key
     *            the Key related to this exception
     */
    public FactoryException(String key) {
        // Passes a null nested cause, so both constructors look up messages the same way.
        this(key, null);

    }

    /**
     * Factory Exception constructor
     * 
     * @param key
     *            the Key related to this exception
     * @param nestedException
     *            the nested exception
     */
    public FactoryException(String key, Exception nestedException) {
        super(nestedException);
        ExceptionMessages managerMessages = FactoryMessages.getInstance();
        String exceptionIdKey = managerMessages.getIdentifierKey(key);
        String exceptionDescKey = managerMessages.getDescriptionKey(key);
        String exceptionReasonKey = managerMessages.getReasonKey(key);
        String exceptionSolutionKey = managerMessages.getSolutionKey(key);
        Messages exceptionMessages = null;

        // The texts go in the order identifier, description, reason, solution. Keep this order
        // when changing the call, since the arguments are matched by position.
        exceptionMessages = new Messages(managerMessages.getExceptionMessage(exceptionIdKey), managerMessages
                .getExceptionMessage(exceptionDescKey), managerMessages.getExceptionMessage(exceptionReasonKey),
                managerMessages.getExceptionMessage(exceptionSolutionKey));

        this.setExceptionMessage(exceptionMessages);
        this.setMessage(managerMessages.getMessage(key));
    }
}
