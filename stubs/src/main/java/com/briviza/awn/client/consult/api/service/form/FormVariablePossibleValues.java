/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the values the server gives for a form variable.
 */
package com.briviza.awn.client.consult.api.service.form;

import java.util.List;

public class FormVariablePossibleValues {

	private final List<?> values;

	public FormVariablePossibleValues(List<?> values) {
		this.values = values;
	}

	public List getValues() {
		return values;
	}
}
