/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the user input of a form, kept to restore it later.
 */
package com.briviza.awn.client.consult.api.service.form;

import com.briviza.awn.client.consult.api.service.form.component.value.ValueSelection;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FormSnapshot {

	private final Map<String, Collection<ValueSelection>> snapshot = new LinkedHashMap<String, Collection<ValueSelection>>();

	public void add(String key, Collection<ValueSelection> values) {
		snapshot.put(key, values);
	}

	public Map<String, Collection<ValueSelection>> getSnapshot() {
		return snapshot;
	}

	@Override
	public String toString() {
		return snapshot.toString();
	}
}
