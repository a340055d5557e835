package com.briviza.query.context;

import com.briviza.query.TextStep;

import java.util.Arrays;

/**
 * Searches the text nodes matching a full-text query, given either as a query string or as a list
 * of terms.
 */
public class TextContext extends SearchContext
{
	private final String mQuery;

	private final TextStep[] mSteps;

	/**
	 * @param query the full-text query
	 */
	public TextContext(final String query)
	{
		mQuery = query;
		mSteps = null;
	}

	/**
	 * @param steps the terms
	 */
	public TextContext(final TextStep[] steps)
	{
		mQuery = null;
		mSteps = steps;
	}

	/** @return the query string, or null when the search is given as terms */
	public String getQuery()
	{
		return mQuery;
	}

	/** @return the terms, or null when the search is given as a query string */
	public TextStep[] getSteps()
	{
		return mSteps;
	}

	@Override
	public String toString()
	{
		return super.toString() + " " + (mQuery != null ? mQuery : Arrays.asList(mSteps).toString());
	}
}
