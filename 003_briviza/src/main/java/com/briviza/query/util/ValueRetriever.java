package com.briviza.query.util;

import com.briviza.query.XMLQueryException;
import com.briviza.query.context.EvaluationContext;

/**
 * Gives the values a search looks for, when the search runs.
 */
public interface ValueRetriever
{
	/**
	 * @param context the evaluation context, may be null
	 * @return the values
	 * @throws XMLQueryException if they cannot be computed
	 */
	String[] getValue(EvaluationContext context) throws XMLQueryException;
}
