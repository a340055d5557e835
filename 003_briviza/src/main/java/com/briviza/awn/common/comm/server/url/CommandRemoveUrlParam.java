/*
 * Command listing the identifiers of URL parameters to remove on the server, answered by
 * CommandRemoveUrlParamResponse.
 */
package com.briviza.awn.common.comm.server.url;

import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandRemoveUrlParam extends AWNServerCommand<CommandRemoveUrlParamResponse> {


	private static final long serialVersionUID = -3695482750203617344L;
	// =========================== ATTRIBUTES ==============================

	private final List<String> identifierList;
	
	// =========================== CONSTRUCTORS ============================


	public CommandRemoveUrlParam(List<String> identifierList) {
		// The list is kept by reference; an empty or null list is passed through unchanged, and
		// duplicates are not removed here.
		this.identifierList = identifierList;
	}

	// ============================== METHODS ==============================
	
	
	//~ Getters and setters ----------------------------------------------------------------------------

	public List<String> getIdentifierList() {
		return identifierList;
	}

}
