/*
 * Unchecked argument exception that carries no message or cause.
 */
package com.briviza.bibliogen.loggen.util;

public class IllegalFormatException extends IllegalArgumentException {
	
	private static final long serialVersionUID = 18830826L;

	/**
	 * Package-private, so only this package can create one.
	 */
	IllegalFormatException()
	{
	}
}
