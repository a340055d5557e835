package com.briviza.ics.settings.publication;

import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.query.referential.XQueryReferentialExecutionDelegate;

import java.util.List;

/**
 * Class that allow access to the publication referential.
 */
public final class Referential {

	private Referential() {}

	/**
	 * Call the xquery in the referential.
	 *
	 * @param queryId ID of the xquery.
	 * @param param Parameters of the xquery.
	 * @return The result of the xquery.
	 * @throws SettingsException If the execution of the query failed.
	 */
	public static final List<?> callQuery(final String queryId, final List<String> param) throws SettingsException {

		// A new delegate is made for each call; query failures propagate as the basicservices
		// SettingsException without wrapping.
		return new XQueryReferentialExecutionDelegate().callQuery(queryId, param);
	}

}
