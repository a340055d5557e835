/*
 * Reply to CommandFormInit that gathers form variables in the order they are added, along with an
 * activation flag and a word-search flag.
 */
package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.api.data.form.FormVariable;

import java.util.ArrayList;
import java.util.List;

public class CommandFormInitResponse extends CommandFormResponse {
	private static final long serialVersionUID = 1391138790147108524L;

	private final List<FormVariable> formVariables;
	private boolean isActivated;
	private boolean isWordSearchForm;

	/**
	 * Starts with an empty growable list and activated set to true. The word-search flag stays
	 * false unless setWordSearch is called.
	 */
	public CommandFormInitResponse() {
		super();
		formVariables = new ArrayList<FormVariable>();
		isActivated = true;
	}

	public void addFormVariable(FormVariable variable) {
		// Nulls and repeated variables are both appended, since an ArrayList accepts them.
		formVariables.add(variable);
	}

	/**
	 * Returns the live list, so changes made through it alter this response.
	 */
	public List<FormVariable> getFormVariables() {
		return formVariables;
	}

	public boolean isActivated() {
		return isActivated;
	}

	public boolean isWordSearch() {
		return isWordSearchForm;
	}

	public void setActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}

	/**
	 * If true, this form is a word search one.
	 *
	 * @param isWordSearchForm
	 */
	public void setWordSearch(boolean isWordSearchForm) {
		this.isWordSearchForm = isWordSearchForm;
	}
}
