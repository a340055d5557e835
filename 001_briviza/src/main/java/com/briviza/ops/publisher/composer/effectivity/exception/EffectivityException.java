/*
 * A checked exception whose three constructors pass a message, a cause or both straight to
 * Exception, adding no state.
 */
package com.briviza.ops.publisher.composer.effectivity.exception;

public class EffectivityException extends Exception {

	private static final long serialVersionUID = 6890081133921628247L;

	public EffectivityException(String message, Throwable cause) {
		super(message, cause);
	}

	public EffectivityException(String message) {
		super(message);
	}

	public EffectivityException(Throwable cause) {
		super(cause);
	}
}
