package com.briviza.ics.basicservices.interfaces.data.basic;

import java.io.Serializable;
import java.util.Map;

/**
 * An xquery structure composed of one query and differents parameters if necessary
 */
public class XQuery
	implements Serializable {

    /**
     * Serial version UID for serialization
     */
    private static final long serialVersionUID = 4867814548792558358L;

	/**
	 * Internal parameters map Keys can be either an access path or a direct query key.
	 */
	private Map<String, Object> parameters;

	/**
	 * Internal query
	 */
	private final String query;


	/**
	 * Simple xquery constructor
	 * 
	 * @param queryParam the query to execute
	 * @see #query
	 */
	public XQuery(String queryParam) {
		// Parameters stay null with this constructor; getParameters then returns null and toString
		// leaves them out.
		this.query = queryParam;
	}

	/**
	 * XQuery constructor with query and parameters
	 * 
	 * @param queryParam the query to execute
	 * @param parametersParam the xquery parameters
	 * @see #query
	 * @see #parameters
	 */
	public XQuery(String queryParam, Map<String, Object> parametersParam) {
		this.query = queryParam;
		// The map is kept by reference. The class is Serializable, so every parameter value must
		// be serializable for the query to serialize.
		this.parameters = parametersParam;
	}

	/**
	 * Getter for parameters
	 * 
	 * @return the xquery parameters
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * Getter for query
	 * 
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * Convert to string
	 */
	@Override
	public String toString() {
		// variables
		String result;

		// convert query
		result = "(query=" + query;
		// manage parameters
		if (parameters != null)
			result += " parameters=" + parameters.toString();
		result += ")";

		return result;
	}
}
