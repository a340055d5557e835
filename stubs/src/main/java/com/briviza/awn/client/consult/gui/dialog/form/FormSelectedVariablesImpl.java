/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the host's record of the variables a form modified.
 */
package com.briviza.awn.client.consult.gui.dialog.form;

import com.briviza.awn.client.consult.api.service.form.FormSelectedVariables;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FormSelectedVariablesImpl implements FormSelectedVariables {

	private final Map<String, Collection<String>> variables = new HashMap<String, Collection<String>>();

	public void addModifiedVariable(String variable, Collection<String> values) {
		variables.put(variable, values);
	}

	public Collection<String> getSelectedValues(String variable) {
		return variables.get(variable);
	}
}
