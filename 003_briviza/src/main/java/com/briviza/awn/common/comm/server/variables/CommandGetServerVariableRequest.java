/*
 * Command asking the server for one variable by key, answered by CommandGetServerVariableResponse;
 * the key is final and stored as given.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetServerVariableRequest extends AWNServerCommand<CommandGetServerVariableResponse> {

	private static final long serialVersionUID = 1577518870167890099L;

	private final String key;
	
	public CommandGetServerVariableRequest(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
	
}
