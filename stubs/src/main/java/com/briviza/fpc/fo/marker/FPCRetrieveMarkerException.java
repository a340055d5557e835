package com.briviza.fpc.fo.marker;

/**
 * Stand-in for the FPC engine: a failure of a user-defined retrieve-marker callback.
 */
public class FPCRetrieveMarkerException extends Exception {

	private static final long serialVersionUID = 1L;

	public FPCRetrieveMarkerException(String message) {
		super(message);
	}
}
