package com.briviza.query.context;

import com.briviza.query.XMLQueryException;

/**
 * Raised when a restriction cannot be applied by a search.
 */
public class UnsupportedRestrictionException extends XMLQueryException
{
	private static final long serialVersionUID = 1L;

	private final Restriction mRestriction;

	public UnsupportedRestrictionException(final String message, final Restriction restriction)
	{
		super(message);
		mRestriction = restriction;
	}

	public Restriction getRestriction()
	{
		return mRestriction;
	}
}
