package com.briviza.jillus.exception;

/**
 * Stand-in for the Jillus CGM converter: a failed conversion.
 */
public class JillusConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	public JillusConversionException(String message) {
		super(message);
	}
}
