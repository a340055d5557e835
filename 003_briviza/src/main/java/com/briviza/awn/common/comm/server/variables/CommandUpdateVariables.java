/*
 * Command carrying the variable values that changed, answered by CommandUpdateVariablesResponse;
 * no constructor takes these values, so setChangedValues must be called or getChangedValues
 * returns null.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.api.data.variable.VariablesValues;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandUpdateVariables extends AWNServerCommand<CommandUpdateVariablesResponse> {

	private static final long serialVersionUID = 1577518870167890099L;

	private VariablesValues changedValues;
	
	
	public VariablesValues getChangedValues() {return changedValues;}
	public void setChangedValues(VariablesValues changedValues) {this.changedValues = changedValues;}
	
	
	
}
