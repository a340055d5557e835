/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): one value saved in a form snapshot.
 */
package com.briviza.awn.client.consult.api.service.form.component.value;

public class ValueSelection {

	private final String value;

	public ValueSelection(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
