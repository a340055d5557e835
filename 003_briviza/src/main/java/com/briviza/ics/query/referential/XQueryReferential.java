/*
 * Pairs one shared compiled XQuery with its settings id, its declared parameter names and its
 * cache flag. The parameter list order matters, because positional calls bind values to these
 * names in that order.
 */
package com.briviza.ics.query.referential;

import com.briviza.ics.query.SharedExtendedXQuery;

import java.util.List;

public class XQueryReferential {

	private final SharedExtendedXQuery xQuery;

	private final List<String> parameters;

	private final boolean isCached;

	private final String identifier;

	public XQueryReferential(SharedExtendedXQuery xQuery, List<String> parameters, String identifier, boolean isCached) {
		this.xQuery = xQuery;
		this.parameters = parameters;
		this.identifier = identifier;
		this.isCached = isCached;
	}

	public String getIdentifier() {
		return identifier;
	}

	public List<String> getParameters() {
		return parameters;
	}

	public SharedExtendedXQuery getXQuery() {
		return xQuery;
	}
	
	public boolean isCached() {
		return isCached;
	}

}
