/*
 * Reply to CommandGetServerVariableRequest with the value for the requested key, fixed at
 * construction and null if null was passed.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetServerVariableResponse extends AWNServerResponse {

	
	private static final long serialVersionUID = -3606140194429626822L;
	
	private final String value;

	public CommandGetServerVariableResponse(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	
}
