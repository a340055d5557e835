/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): identifier of one form request.
 */
package com.briviza.awn.client.consult.api.service.form;

public class FormRequestId {

	private final int id;

	FormRequestId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
