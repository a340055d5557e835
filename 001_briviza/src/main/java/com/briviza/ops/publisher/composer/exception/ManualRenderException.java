/*
 * A checked exception with no own state: the constructors forward a message, a cause, or both to
 * Exception unchanged.
 */
package com.briviza.ops.publisher.composer.exception;

public class ManualRenderException extends Exception {

	private static final long serialVersionUID = -3760289037975113650L;

	public ManualRenderException(String message, Throwable cause) {
		super(message, cause);
	}

	public ManualRenderException(String message) {
		super(message);
	}

	public ManualRenderException(Throwable cause) {
		super(cause);
	}
}
