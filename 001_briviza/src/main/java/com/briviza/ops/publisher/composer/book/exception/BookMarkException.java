/*
 * Checked exception that carries a message, a cause or both, each constructor passing them
 * unchanged to Exception.
 */
package com.briviza.ops.publisher.composer.book.exception;

public class BookMarkException extends Exception {

	private static final long serialVersionUID = -4610154422828243959L;

	public BookMarkException(String message, Throwable cause) {
		super(message, cause);
	}

	public BookMarkException(String message) {
		super(message);
	}

	public BookMarkException(Throwable cause) {
		super(cause);
	}

}
