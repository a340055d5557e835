/*
 * A checked exception that adds no state; each constructor hands its message, cause or both to
 * Exception.
 */
package com.briviza.ops.publisher.composer.exception;

public class ManualDataException extends Exception {

	private static final long serialVersionUID = -7872557673395314878L;

	public ManualDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public ManualDataException(String message) {
		super(message);
	}

	public ManualDataException(Throwable cause) {
		super(cause);
	}
}
