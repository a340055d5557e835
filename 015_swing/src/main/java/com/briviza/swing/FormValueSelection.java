/*
 * Wraps one string as a ValueSelection, logging each construction; the glossary form stores its
 * trimmed combo text in snapshots this way.
 */
package com.briviza.swing;

import com.briviza.awn.client.consult.api.service.form.component.value.ValueSelection;

import org.apache.log4j.Logger;

public class FormValueSelection extends ValueSelection {

	private static Logger logger = Logger.getLogger(FormValueSelection.class);

	public FormValueSelection(String value) {
		super(value);
		logger.debug("FormValueSelection.FormValueSelection() : Performed");
	}

}
