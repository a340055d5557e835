/*
 * Wraps a copy of the selected value strings together with an ignoreEmpty flag that starts true
 * and can be switched off.
 */
package com.briviza.awn.common.api.data.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FormVariableSelectedValues implements Serializable {

	/**
	 * Unique id for the serialisation
	 */
	private static final long serialVersionUID = -2268928406969439494L;

	private boolean ignoreEmpty;
	private final List<String> selectedValues;

	public FormVariableSelectedValues(final Collection<String> values) {
		// Copying detaches the list from the caller's collection; a null collection throws
		// NullPointerException.
		this.selectedValues = new ArrayList<String>(values);
		this.ignoreEmpty = true;
	}

	/**
	 * @return the selectedValues
	 */
	public List<String> getSelectedValues() {
		// The internal copy itself is returned, so callers can edit it in place.
		return this.selectedValues;
	}

	/**
	 * @return the ignoreEmpty
	 */
	public boolean isIgnoreEmpty() {
		return this.ignoreEmpty;
	}

	/**
	 * @param ignoreEmpty
	 *            the ignoreEmpty to set
	 */
	public void setIgnoreEmpty(boolean ignoreEmpty) {
		this.ignoreEmpty = ignoreEmpty;
	}

}
