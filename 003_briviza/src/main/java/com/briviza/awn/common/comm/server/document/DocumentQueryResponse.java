/*
 * Response to DocumentQueryRequest that keeps the compiled query itself. It delegates every other
 * value (results, real result count, correctness flag and error message) to one QueryResult
 * created with the response. The accessors here read and write that shared object, so changes made
 * through getQueryResult show up in the response's own accessors, and the other way round.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.QueryResult;
import com.briviza.awn.common.api.data.xml.ValueRepresentation;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Result of: <br>
 * - {@link DocumentQueryRequest} by calling <code>getQueryResult()</code><br>
 */
public class DocumentQueryResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8255758534789521479L;

	/** Contains the result of a query */
	private final QueryResult queryResult = new QueryResult();

	/**
	 * Compiled query
	 */
	private String compiledQuery;

	public DocumentQueryResponse() {
	}

	/**
	 * Fills the embedded QueryResult rather than replacing it; correctness and error message keep
	 * whatever values QueryResult starts with.
	 */
	public DocumentQueryResponse(List<ValueRepresentation> queryResult, int realResultNumber, String compiledQuery) {
		this.queryResult.setResults(queryResult);
		this.queryResult.setRealResultNumber(realResultNumber);
		this.compiledQuery = compiledQuery;
	}

	public String getCompiledQuery() {
		return compiledQuery;
	}

	public String getQueryErrorMessage() {
		return queryResult.getQueryErrorMessage();
	}

	public QueryResult getQueryResult() {
		return queryResult;
	}

	public int getRealResultNumber() {
		return queryResult.getRealResultNumber();
	}

	public List<ValueRepresentation> getResults() {
		return queryResult.getResults();
	}

	public boolean isQueryCorrect() {
		return queryResult.isQueryCorrect();
	}

	/**
	 * @return true if the result list is shorter than the actual number of result found.
	 */
	public boolean isResultTruncated() {
		// Compares the list size with the reported total: for example, 50 results with a real
		// result number of 120 gives true, while 120 of 120 gives false.
		return getResults().size() < getRealResultNumber();
	}

	public void setCompiledQuery(String compiledQuery) {
		this.compiledQuery = compiledQuery;
	}

	public void setQueryCorrect(boolean queryCorrect) {
		queryResult.setQueryCorrect(queryCorrect);
	}

	public void setQueryErrorMessage(String queryErrorMessage) {
		queryResult.setQueryErrorMessage(queryErrorMessage);
	}

	public void setRealResultNumber(int realResultNumber) {
		queryResult.setRealResultNumber(realResultNumber);
	}

	public void setResults(List<ValueRepresentation> results) {
		queryResult.setResults(results);
	}

}
