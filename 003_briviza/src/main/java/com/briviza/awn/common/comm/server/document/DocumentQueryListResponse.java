package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Result of: <br>
 * - {@link DocumentQueryListRequest} by calling <code>getQueryListResult()</code><br>
 */
public class DocumentQueryListResponse extends AWNServerResponse {

	private static final long serialVersionUID = 2310366982774700624L;

	/** Compiled query */
	private String compiledQuery;

	/** indicates if the query was successfully evaluated */
	private boolean queryCorrect = true;

	/** The exception message if an error occurred when executing the query */
	private String queryErrorMessage;

	/** Number of results found (greater than the actual result presented in results if the max number of rows was less) */
	private int realResultNumber;

	/**
	 * List of all query results for the request
	 */
	private List<?> queryListResult;

	/**
	 * queryCorrect starts true, so an error response needs setQueryCorrect(false) as well as an
	 * error message.
	 */
	public DocumentQueryListResponse() {
	}

	/**
	 * For a successful query: the error message stays null and queryCorrect stays true.
	 */
	public DocumentQueryListResponse(List<?> queryListResult, int realResultNumber, String compiledQuery) {
		this.realResultNumber = realResultNumber;
		this.compiledQuery = compiledQuery;
		this.queryListResult = queryListResult;
	}

	public String getCompiledQuery() {
		return compiledQuery;
	}

	public String getQueryErrorMessage() {
		return queryErrorMessage;
	}

	public List<?> getQueryListResult() {
		return queryListResult;
	}

	public int getRealResultNumber() {
		return realResultNumber;
	}

	public boolean isQueryCorrect() {
		return queryCorrect;
	}

	/**
	 * @return true if the result list is shorter than the actual number of result found.
	 */
	public boolean isResultTruncated() {
		// queryListResult must be set before calling this. Example: 100 listed against 250 found
		// gives true.
		return queryListResult.size() < getRealResultNumber();
	}

	public void setCompiledQuery(String compiledQuery) {
		this.compiledQuery = compiledQuery;
	}

	public void setQueryCorrect(boolean queryCorrect) {
		this.queryCorrect = queryCorrect;
	}

	public void setQueryErrorMessage(String queryErrorMessage) {
		this.queryErrorMessage = queryErrorMessage;
	}

	public void setQueryListResult(List<?> queryListResult) {
		this.queryListResult = queryListResult;
	}

	public void setRealResultNumber(int realResultNumber) {
		this.realResultNumber = realResultNumber;
	}

}
