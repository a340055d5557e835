/*
 * Checked exception that carries only a message, with no cause.
 */
package com.briviza.pdom;

public class CanceledActionException extends Exception {
	private static final long serialVersionUID = 78027899324280510L;

	public CanceledActionException(String message) {
		super(message);
	}
}
