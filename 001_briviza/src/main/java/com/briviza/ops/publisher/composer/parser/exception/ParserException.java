/*
 * Checked exception that only wraps another throwable as its cause.
 */
package com.briviza.ops.publisher.composer.parser.exception;

public class ParserException extends Exception {

	private static final long serialVersionUID = -4901206920706433503L;

	public ParserException(Throwable e) {
		super(e);
	}
}
