package com.briviza.ics.utils.xml;

/**
 * Checked exception for pool failures: an interruption while waiting on a queue, or a builder that
 * does not support reset. DOMUtils rewraps it as TransformerException or
 * ParserConfigurationException.
 */
public class DocumentBuilderPoolException extends Exception
{
	/**
	 * Unique identification number used in object serialization.
	 */
	private static final long serialVersionUID = 5306170913470419945L;

	/**
	 * Constructor.
	 */
	public DocumentBuilderPoolException()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param message	the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method
	 */
	public DocumentBuilderPoolException(final String message)
	{
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param message	the detail message. The detail message is saved for later retrieval by the Throwable.getMessage() method
	 * @param cause	the cause. Retrieved later by the Throwable.getCause() method
	 */
	public DocumentBuilderPoolException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
