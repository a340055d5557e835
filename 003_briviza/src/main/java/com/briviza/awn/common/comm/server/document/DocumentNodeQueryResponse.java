package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.xml.Node;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Response containing the list of nodes found by a node query
 */
public class DocumentNodeQueryResponse extends AWNServerResponse {

	private static final long serialVersionUID = -1671293029798219846L;

	/**
	 * Number of results found (greater than the actual result presented in results if the max number of rows was less)
	 */
	private int realResultNumber;

	/** List of query results*/
	private List<Node> results;

	/**
	 * Results stay null and realResultNumber stays 0 until they are set.
	 */
	public DocumentNodeQueryResponse() {
	}

	public DocumentNodeQueryResponse(List<Node> results,
			int realResultNumber) {
		this.results = results;
		this.realResultNumber = realResultNumber;
	}

	public int getRealResultNumber() {
		return realResultNumber;
	}

	public List<Node> getResults() {
		return results;
	}

	/**
	 * @return true if the result list is shorter than the actual number of result found.
	 */
	public boolean isResultTruncated() {
		// Results must be set before calling this. Example: 50 nodes returned out of 120 found
		// gives true; 120 out of 120 gives false.
		return getResults().size() < getRealResultNumber();
	}

	public void setRealResultNumber(int realResultNumber) {
		this.realResultNumber = realResultNumber;
	}

	public void setResults(List<Node> results) {
		this.results = results;
	}

}
