package com.briviza.fpc.exception;

/**
 * Stand-in for the FPC engine (XSL-FO to PDF over Apache FOP): a failure of the engine.
 */
public class FPCException extends Exception {

	private static final long serialVersionUID = 1L;

	public FPCException(Throwable cause) {
		super(cause);
	}
}
