/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the values a form has selected for its variables.
 */
package com.briviza.awn.client.consult.api.service.form;

import java.util.Collection;

public interface FormSelectedVariables {

	/** Values selected for the variable, null when none. */
	Collection<String> getSelectedValues(String variable);
}
