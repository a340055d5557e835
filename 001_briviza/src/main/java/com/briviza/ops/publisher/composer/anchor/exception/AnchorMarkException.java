/*
 * Checked exception that carries a message, a cause or both, each constructor passing them
 * unchanged to Exception.
 */
package com.briviza.ops.publisher.composer.anchor.exception;

public class AnchorMarkException extends Exception {

	private static final long serialVersionUID = 2831072946405660505L;

	public AnchorMarkException(String message, Throwable cause) {
		super(message, cause);
	}

	public AnchorMarkException(String message) {
		super(message);
	}

	public AnchorMarkException(Throwable cause) {
		super(cause);
	}

}
