/*
 * Gives one fixed value whatever the evaluation context, as a new one-element array on each call;
 * toString shows the value between double quotes.
 */
package com.briviza.query.util;

import com.briviza.query.context.EvaluationContext;

/**
 * A fixed value.
 */
public class StringValueRetriever implements ValueRetriever
{
	private final String mValue;

	public StringValueRetriever(final String value)
	{
		mValue = value;
	}

	@Override
	public String[] getValue(final EvaluationContext context)
	{
		return new String[] { mValue };
	}

	@Override
	public String toString()
	{
		return '"' + mValue + '"';
	}
}
