/*
 * Reply to CommandRemoveUrlParam holding one success flag, set in the constructor and read through
 * isOk.
 */
package com.briviza.awn.common.comm.server.url;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandRemoveUrlParamResponse extends AWNServerResponse {

	private static final long serialVersionUID = -7450730513180001803L;
	// =========================== ATTRIBUTES ==============================

	private final boolean isOk;
	
	// =========================== CONSTRUCTORS ============================


	public CommandRemoveUrlParamResponse(boolean isOk) {
		// Final with no setter, so the reported outcome cannot change once the response exists.
		this.isOk = isOk;
	}

	// ============================== METHODS ==============================
	
	
	//~ Getters and setters ----------------------------------------------------------------------------

	public boolean isOk() {
		return isOk;
	}

}
