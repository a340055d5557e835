package com.briviza.ang.connection.exception;

import com.briviza.ang.exception.ANGException;
import com.briviza.ang.exception.ExceptionMessages;
import com.briviza.ang.exception.Messages;

/**
 * This class is a specialized Exception class that manage an error of Commons
 * Connection.
 */
public class CommonsConnectionException extends ANGException {
	private static final long serialVersionUID = 3284414737426519904L;

	/**
	 * Allow to return an specialized exception message. we get contextually
	 * messages(identifier, reason...) from a resource file.
	 * 
	 * @param key
	 *            is the key in the resource file.
	 * @see ExceptionMessages
	 */
	public CommonsConnectionException(final String key) {
		this(key, null);
	}

	/**
	 * Allow to return an specialized exception message. we get contextually
	 * messages(identifier, reason...) from a resource file.
	 * 
	 * @param key
	 *            is the key in the resource file.
	 * @param e
	 *            is the cause of this exception.
	 * @see ExceptionMessages
	 */
	public CommonsConnectionException(final String key, final Exception e) {
		// A null cause is allowed; the one-argument constructor passes null here.
		super(e);

		String identifierKey;
		String descriptionKey;
		String reasonKey;
		String solutionKey;
		final ExceptionMessages instance = CommonsConnectionMessages.getInstance();

		Messages exceptionMessage = null;

		// Each part key is the given key plus a suffix, e.g. "connection.incorrectState" gives
		// "connection.incorrectState.identifier".
		identifierKey = instance.getIdentifierKey(key);
		descriptionKey = instance.getDescriptionKey(key);
		reasonKey = instance.getReasonKey(key);
		solutionKey = instance.getSolutionKey(key);

		// All four entries must exist in the configured-locale bundle, or this constructor throws
		// MissingResourceException.
		exceptionMessage = new Messages(instance.getExceptionMessage(identifierKey),
				instance.getExceptionMessage(descriptionKey), instance.getExceptionMessage(reasonKey),
				instance.getExceptionMessage(solutionKey));
		this.setExceptionMessage(exceptionMessage);
		// The plain message is the English description, or the key itself when none exists.
		this.setMessage(instance.getMessage(key));
	}
}
