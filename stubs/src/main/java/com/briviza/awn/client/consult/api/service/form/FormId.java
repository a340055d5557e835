/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): identifier of a form.
 */
package com.briviza.awn.client.consult.api.service.form;

public class FormId {

	private final String id;

	public FormId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
