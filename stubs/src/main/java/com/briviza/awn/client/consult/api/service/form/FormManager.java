/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the form manager, which asks the AWN server for the
 * values of form variables. This stand-in answers the glossary search form from a glossary it
 * is given: entries "manual//abbreviation//definition".
 */
package com.briviza.awn.client.consult.api.service.form;

import com.briviza.awn.client.consult.api.service.exception.FormManagerException;
import com.briviza.awn.client.consult.api.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

public class FormManager {

	/** Variable listing the abbreviations that start with the typed text */
	public static final String ABBREVIATION_VARIABLE = "abbreviationKey";

	/** Variable listing the glossary entries whose abbreviation starts with the typed text */
	public static final String GLOSSARY_VARIABLE = "glossaryTable";

	private final Collection<String> glossary;
	private final Function<String, ?> serverValue;
	private final Set<String> initializedForms = new LinkedHashSet<String>();
	private int lastRequestId;

	/**
	 * @param glossary the entries "manual//abbreviation//definition"
	 * @param serverValue turns a value into the value object the server sends back
	 */
	public FormManager(Collection<String> glossary, Function<String, ?> serverValue) {
		this.glossary = glossary;
		this.serverValue = serverValue;
	}

	public void initForm(FormId formId, boolean reset) throws ServiceException {
		initializedForms.add(formId.getId());
	}

	public synchronized FormRequestId createFormRequestId() {
		return new FormRequestId(++lastRequestId);
	}

	/**
	 * Values of the variable for the text selected under that variable: the matching
	 * abbreviations (once each) or glossary entries, in glossary order. The match ignores case
	 * and blanks around the text; a blank text matches nothing.
	 */
	public FormVariablePossibleValues getVariableValues(FormRequestId requestId, FormId formId, String variable,
			FormSelectedVariables selectedVariables) throws ServiceException {
		if (!initializedForms.contains(formId.getId())) {
			throw new FormManagerException("Form not initialized: " + formId);
		}
		if (!ABBREVIATION_VARIABLE.equals(variable) && !GLOSSARY_VARIABLE.equals(variable)) {
			throw new FormManagerException("Unknown variable " + variable + " in form " + formId);
		}
		Collection<String> selected = selectedVariables.getSelectedValues(variable);
		String text = (selected == null || selected.isEmpty() || selected.iterator().next() == null) ? ""
				: selected.iterator().next().trim().toUpperCase(Locale.ROOT);
		Set<String> values = new LinkedHashSet<String>();
		if (!text.isEmpty()) {
			for (String entry : glossary) {
				String abbreviation = entry.split("//")[1];
				if (abbreviation.toUpperCase(Locale.ROOT).startsWith(text)) {
					values.add(ABBREVIATION_VARIABLE.equals(variable) ? abbreviation : entry);
				}
			}
		}
		List<Object> result = new ArrayList<Object>();
		for (String value : values) {
			result.add(serverValue.apply(value));
		}
		return new FormVariablePossibleValues(result);
	}
}
