package com.briviza.ics.basicservices.interfaces.data.administration;

import java.io.Serializable;

/**
 * Serialization succeeds only when the runtime result object is itself serializable, whatever
 * Result is bound to.
 */
public class QueryResult<Result> implements Serializable {

	/**
	 * Changing this value makes previously serialized results unreadable.
	 */
	private static final long serialVersionUID = -5012484160361556427L;
	/** Gives the compiled query */
	private String compiledQuery;
	/** Gives the result of the query */
	private Result result;

	/**
	 * Leaves both the result and the compiled query null until the setters are called.
	 */
	public QueryResult() {
	}

	/**
	 * Contructs a QueryResult object.
	 * 
	 * @param result
	 *            the result.
	 */
	public QueryResult(Result result) {
		this.result = result;
	}

	/**
	 * Constructs a QueryResult object.
	 * 
	 * @param result
	 *            the XQuery result.
	 * @param compiledQuery
	 *            the compiled query.
	 */
	public QueryResult(Result result, String compiledQuery) {
		this.result = result;
		this.compiledQuery = compiledQuery;
	}

	/**
	 * Gives the compiled query
	 * 
	 * @return the compiled query
	 */
	public String getCompiledQuery() {
		return compiledQuery;
	}

	/**
	 * Gives the result of the query.
	 * 
	 * @return the result.
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * Sets the compiled query.
	 * 
	 * @param compiledQuery
	 *            the compiled query.
	 */
	public void setCompiledQuery(String compiledQuery) {
		this.compiledQuery = compiledQuery;
	}

	/**
	 * Sets the result.
	 * 
	 * @param result
	 *            the result.
	 */
	public void setResult(Result result) {
		this.result = result;
	}
}
