/*
 * Response that returns a list of UrlParameters entries to the caller; the list is fixed at
 * construction and exposed only by getUrlParameters.
 */
package com.briviza.awn.common.comm.server.url;

import com.briviza.awn.common.comm.server.AWNServerResponse;
import com.briviza.awn.common.data.UrlParameters;

import java.util.List;

public class CommandGetUrlParamsResponse extends AWNServerResponse{

	private static final long serialVersionUID = 2743834329202841474L;
	// =========================== ATTRIBUTES ==============================

	private final List<UrlParameters> urlParameters ;
	
	// =========================== CONSTRUCTORS ============================


	public CommandGetUrlParamsResponse(List<UrlParameters> urlParameters) {
		// Kept by reference, not copied, so the returned list is the very object passed in, and it
		// is null if null was given.
		this.urlParameters = urlParameters;
	}

	// ============================== METHODS ==============================
	
	
	//~ Getters and setters ----------------------------------------------------------------------------

	public List<UrlParameters> getUrlParameters() {
		return urlParameters;
	}
	
}
