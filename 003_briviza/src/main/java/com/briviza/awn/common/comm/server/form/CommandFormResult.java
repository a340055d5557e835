package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.form.FormVariableDefaultValues;
import com.briviza.awn.common.api.data.form.FormVariableSelectedValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a form's values keyed by variable name. Modified and default variables go in separate
 * maps, optionally with applicability and sbFiltering settings.
 */
public class CommandFormResult extends CommandForm<CommandFormResultResponse>{
	private static final long serialVersionUID = 1171702952258086579L;

	/** a Map of variables that have been modified by the user */
	private final Map<String, FormVariableSelectedValues> modifiedVariables;
	/** default values of the variables that have not been modified */
	private final Map<String, FormVariableDefaultValues> defaultVariables;
	/**
	 * The only non-final field, so it can still change after construction through setHidden.
	 */
	private boolean hidden;

	/** The applicability properties. */
	private final ApplicabilityPropertiesList applicability;

	/** The sbFiltering activation state. */
	private final Boolean sbFilteringActivation;

	/**
	 * Un-applicability constructor.
	 *
	 * @param _formId
	 * @param _hidden
	 */
	public CommandFormResult(String _formId, boolean _hidden) {
		super(_formId);

		this.modifiedVariables = new HashMap<String, FormVariableSelectedValues>();
		this.defaultVariables = new HashMap<String, FormVariableDefaultValues>();
		this.hidden = _hidden;
		// Boxed Boolean, so null here stays distinct from an explicit false.
		this.applicability = null;
		this.sbFilteringActivation = null;
	}

	/**
	 * Applicability constructor.
	 *
	 * @param _formId
	 * @param _hidden
	 */
	public CommandFormResult(String _formId, boolean _hidden, ApplicabilityPropertiesList _applicability, Boolean _sbFilteringActivation) {
		super(_formId);

		this.modifiedVariables = new HashMap<String, FormVariableSelectedValues>();
		this.defaultVariables = new HashMap<String, FormVariableDefaultValues>();
		this.hidden = _hidden;
		this.applicability = _applicability;
		this.sbFilteringActivation = _sbFilteringActivation;
	}

	/**
	 * Add a variable that is not modified.
	 *
	 * @param _default
	 */
	public void addDefaultVariable(String _name, FormVariableDefaultValues _default){
		// A later call with the same name replaces the earlier value. HashMap also accepts a null
		// name.
		defaultVariables.put(_name, _default);
	}

	public void addModifiedVariable(String _name, FormVariableSelectedValues _modifiedValues){
		// Neither add method checks the other map, so one name can appear in both.
		modifiedVariables.put(_name, _modifiedValues);
	}

	public ApplicabilityPropertiesList getApplicability() {
		return applicability;
	}

	/**
	 * variables that have not been modified
	 */
	public Map<String, FormVariableDefaultValues> getDefaultVariables() {
		// Returns the live map, not a copy, so caller changes go into the command.
		return defaultVariables;
	}

	/**
	 * variables that have been modified by the user
	 */
	public Map<String, FormVariableSelectedValues> getModifiedVariables() {
		return modifiedVariables;
	}

	public Boolean getSbFilteringActivation() {
		return sbFilteringActivation;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
