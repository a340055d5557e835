package com.briviza.query;

/**
 * Raised when a query stops because its {@link ProgressListener} asked for cancellation.
 */
public class XMLQueryCancelException extends XMLQueryException
{
	private static final long serialVersionUID = 1L;

	public XMLQueryCancelException(final String message)
	{
		super(message);
	}
}
