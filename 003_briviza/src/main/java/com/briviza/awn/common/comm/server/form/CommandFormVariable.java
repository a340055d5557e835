/*
 * Form command that names one variable of a form and carries user-modified variables keyed by
 * variable name. Its typed reply is CommandFormVariableResponse.
 */
package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.api.data.form.FormVariableSelectedValues;

import java.util.HashMap;
import java.util.Map;

public class CommandFormVariable extends CommandForm<CommandFormVariableResponse> {

	private static final long serialVersionUID = 3153431152581093418L;

	private final String variableName;
	private final Map<String, FormVariableSelectedValues> modifiedVariables;

	public CommandFormVariable(String _formId, String _variableName) {
		super(_formId);

		this.variableName = _variableName;
		// Starts empty, so a command with no added variables sends an empty map rather than null.
		this.modifiedVariables = new HashMap<String, FormVariableSelectedValues>();
	}

	public void addModifiedVariable(String _name, FormVariableSelectedValues _modifiedValues){
		// Entries go into a HashMap keyed by name, so adding the same name twice keeps only the
		// later values.
		modifiedVariables.put(_name, _modifiedValues);
	}

	/**
	 * variables that have been modified by the user
	 */
	public Map<String, FormVariableSelectedValues> getModifiedVariables() {
		// Returns the live map, not a copy.
		return modifiedVariables;
	}

	public String getVariableName() {
		return variableName;
	}
}
