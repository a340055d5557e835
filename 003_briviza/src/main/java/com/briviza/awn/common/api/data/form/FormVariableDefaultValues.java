/*
 * Wraps a mutable list of default value strings, either empty or copied from a given collection,
 * so later changes to that collection are not seen.
 */
package com.briviza.awn.common.api.data.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FormVariableDefaultValues implements Serializable {

	/**
	 * Unique id for the serialisation
	 */
	private static final long serialVersionUID = -7519172693965373992L;

	private final List<String> defaultValues;

	public FormVariableDefaultValues() {
		this.defaultValues = new ArrayList<String>();
	}
	
	public FormVariableDefaultValues(final Collection<String> values) {
		this.defaultValues = new ArrayList<String>(values);
	}

	public void addDefaultValue(String value) {
		this.defaultValues.add(value);
	}
	
	/**
	 * @return the defaultValues
	 */
	public List<String> getDefaultValues() {
		// Returns the live list, so edits through it and addDefaultValue act on the same data.
		return this.defaultValues;
	}

}
