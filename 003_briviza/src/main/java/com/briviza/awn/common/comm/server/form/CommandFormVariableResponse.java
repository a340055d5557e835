package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.api.data.form.FormVariableValue;

import java.util.List;

/**
 * the response of a <code>CommandFormVariable</code> contains the possible values for a given form variable
 *
 */
public class CommandFormVariableResponse extends CommandFormResponse {

	private static final long serialVersionUID = -4198980600863658912L;

	/**
	 * No constructor sets this, so getValues returns null until setValues is called. The list is
	 * stored without copying.
	 */
	private List<FormVariableValue> values;

	/**
	 * @return the values
	 */
	public List<FormVariableValue> getValues() {
		return values;
	}

	/**
	 * @param values the values to set
	 */
	public void setValues(List<FormVariableValue> values) {
		this.values = values;
	}
}
