/*
 * Response wrapping one Serializable result; getValue hands it back typed as Object, so callers
 * must cast.
 */
package com.briviza.ang.connection.data.response;

import java.io.Serializable;

public class Value extends Response {
	private static final long serialVersionUID = -1044539727600747819L;
	private Serializable value;

	public Value(final Serializable value) {
		super();
		this.value = value;
	}

	public Object getValue() {
		return this.value;
	}

}
