package com.briviza.awn.common.api.data.attachments.exception;

import com.briviza.awn.common.api.exception.AWNException;

/**
 * Exception thrown by attachedDocumentService
 */
public class AttachedDocumentException extends AWNException
{

	/**
	 * Message for forbidden.
	 */
	public static final String FORBIDDEN = "attachedDocument.forbidden";

	/**
	 * Message when an opertaion is cancelled.
	 */	
	public static final String CANCELED = "attachedDocument.cancel";

	/**
	 * Serial identifier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * File containing attachedDocument exception property.
	 */
	private static final String PROPERTIES = "attachedDocumentException";


	/**
	 * Constructor.
	 */
	public AttachedDocumentException()
	{
	}
	
	/**
	 * Constructor.
	 *
	 * @param name : exception name (corresponds to the key in the properties file)
	 */
	public AttachedDocumentException(String name)
	{
		// The name is kept as the message key; FORBIDDEN and CANCELED are the keys defined for
		// this exception.
		super(name);
	}


	@Override
	public String getPropertyFile()
	{
		// Base name of the properties file holding the keys above, so renaming it means moving
		// those keys with it.
		return AttachedDocumentException.PROPERTIES;
	}

}
