/*
 * Pairs an array of direct responses with a list of polling responses in one serializable object;
 * both start null and stay so until their setters are called.
 */
package com.briviza.ang.connection.data.response;

import java.io.Serializable;
import java.util.List;

public class ResponseAndPolling implements Serializable {
	private static final long serialVersionUID = -7165443585659163123L;
	private Response[] response = null;
	private List<Response> pollingResponse = null;

	public ResponseAndPolling() {
		super();
	}

	public List<Response> getPollingResponse() {
		return pollingResponse;
	}

	public Response[] getResponse() {
		return response;
	}

	public void setPollingResponse(List<Response> pollingResponse) {
		this.pollingResponse = pollingResponse;
	}

	/**
	 * Stores the caller's array itself, so later changes to it show through getResponse.
	 */
	public void setResponse(Response[] response) {
		this.response = response;
	}

}
