/*
 * Reply to CommandRestoreDefaultVariables carrying the default variable values; it is built empty
 * and filled through setDefaultVars.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.api.data.variable.Variables;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandRestoreDefaultVariablesResponse extends AWNServerResponse{

	private static final long serialVersionUID = 2778638294322725369L;
	
	/**
	 * Null until setDefaultVars is called.
	 */
	private Variables defaultVars;

	public Variables getDefaultVars() {
		return defaultVars;
	}

	public void setDefaultVars(Variables defaultVars) {
		this.defaultVars = defaultVars;
	}

	
	
}
