package com.briviza.query;

/**
 * Failure of a query through an {@link XMLQueryHelper}.
 */
public class XMLQueryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLQueryException(final String message)
	{
		super(message);
	}

	public XMLQueryException(final Throwable cause)
	{
		super(cause);
	}
}
