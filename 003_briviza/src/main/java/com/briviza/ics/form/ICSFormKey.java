package com.briviza.ics.form;

import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;

import java.util.List;

/*
 * This is the internal class that has all information that a form key needs
 * (to substitute in the XQuery expression)
 * It is used internally in order to transform the default value
 * substitution (using hasContainInput and hasPartialInput)
 */
public class ICSFormKey {
	/**
	 * This starts as the defaults given to the constructor. isDefaultValues records whether they
	 * have since been replaced.
	 */
	private List<FormKeyValue> formKeyValues;
	private boolean isDefaultValues;
	private final boolean hasPartialInput;
	private final boolean hasContainInput;
	private final String emptyDefaultValue;

	public ICSFormKey(List<FormKeyValue> formKeyValues, boolean hasPartialInput, boolean hasContainInput, String emptyDefaultValue) {
		this.formKeyValues = formKeyValues;
		// Values supplied at construction always count as defaults.
		this.isDefaultValues = true;
		this.hasPartialInput = hasPartialInput;
		this.hasContainInput = hasContainInput;
		this.emptyDefaultValue = emptyDefaultValue;
	}

	public String getEmptyDefaultValue() {
		return emptyDefaultValue;
	}

	public List<FormKeyValue> getFormKeyValues() {
		return formKeyValues;
	}

	public boolean hasContainInput() {
		return hasContainInput;
	}

	public boolean hasPartialInput() {
		return hasPartialInput;
	}

	public boolean isDefaultValues() {
		return isDefaultValues;
	}

	/**
	 * Any call, even with the same or an empty list, marks the values as not default. Nothing sets
	 * the flag back to true.
	 */
	public void setFormKeyValues(List<FormKeyValue> formKeyValues) {
		this.formKeyValues = formKeyValues;
		this.isDefaultValues = false;
	}

	@Override
	public String toString() {
		return "ICSFormKey [formKeyValues=" + formKeyValues + ", isDefaultValues=" + isDefaultValues + ", hasPartialInput=" + hasPartialInput
				+ ", hasContainInput=" + hasContainInput + ", emptyDefaultValue=" + emptyDefaultValue + "]";
	}
}
