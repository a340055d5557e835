/*
 * A checked exception that keeps no fields of its own; its constructors forward a message, a cause
 * or both to Exception.
 */
package com.briviza.ops.publisher.composer.exception;

public class OpsComposerParametersException extends Exception {

	private static final long serialVersionUID = 7122020505471856309L;

	public OpsComposerParametersException(String message, Throwable cause) {
		super(message, cause);
	}

	public OpsComposerParametersException(String message) {
		super(message);
	}

	public OpsComposerParametersException(Throwable cause) {
		super(cause);
	}

}
