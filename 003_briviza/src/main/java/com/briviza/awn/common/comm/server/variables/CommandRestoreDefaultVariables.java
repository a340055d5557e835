/*
 * Command naming the user variables to reset to their defaults, answered by
 * CommandRestoreDefaultVariablesResponse.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.api.data.variable.UserVariable;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandRestoreDefaultVariables extends AWNServerCommand<CommandRestoreDefaultVariablesResponse> {

	private static final long serialVersionUID = 1577518870167890099L;

	/**
	 * No constructor takes this list, so it stays null until setVariablesToRestore is called.
	 */
	private List<UserVariable> variablesToRestore;
	
	public List<UserVariable> getVariablesToRestore() {return variablesToRestore;}
	public void setVariablesToRestore(List<UserVariable> variablesToRestore) {this.variablesToRestore = variablesToRestore;}
	
}
