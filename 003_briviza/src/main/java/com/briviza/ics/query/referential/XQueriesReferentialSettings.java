/*
 * Holds the id-to-query map built by XQueriesReferentialAdapter. The reference is final, but the
 * map is stored and returned without copying.
 */
package com.briviza.ics.query.referential;

import java.util.Map;

public class XQueriesReferentialSettings {

	private final Map<String, XQueryReferential> xQueries;

	public XQueriesReferentialSettings(Map<String, XQueryReferential> xQueries) {
		this.xQueries = xQueries;
	}

	public Map<String, XQueryReferential> getXQueries() {
		return xQueries;
	}

}
