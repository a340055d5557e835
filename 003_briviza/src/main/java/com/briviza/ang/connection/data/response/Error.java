/*
 * Response that carries an exception back in place of a value, returned unchanged by getException.
 */
package com.briviza.ang.connection.data.response;

public class Error extends Response {
	private static final long serialVersionUID = -8814976406516042115L;

	private Exception exception;

	public Error(final Exception exception) {
		super();
		this.exception = exception;
	}

	public Exception getException() {
		return this.exception;
	}
}
