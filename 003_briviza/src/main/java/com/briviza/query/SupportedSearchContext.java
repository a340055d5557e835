package com.briviza.query;

import com.briviza.query.context.SearchContext;

/**
 * Tells which search contexts can be answered.
 */
public interface SupportedSearchContext
{
	/**
	 * @param searchContext the search, with its restrictions
	 * @return true if it can be answered
	 * @throws XMLQueryException on failure
	 */
	boolean isSearchContextSupported(SearchContext searchContext) throws XMLQueryException;
}
