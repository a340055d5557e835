/*
 * Common serializable base for the reply types Value, Error and ClientDescriptor.
 */
package com.briviza.ang.connection.data.response;

import java.io.Serializable;

public abstract class Response implements Serializable {
	private static final long serialVersionUID = -7165443585659163084L;
}
