package com.briviza.ics.shared.crypto.publication.exception;

public class UnavailableProviderException extends Exception {
	/**
	 * Serial version uid. This UID has to be changed if exception fields are
	 * changed.
	 */
	private static final long serialVersionUID = -1056870409146585751L;

	/**
	 * Creates an exception.
	 */
	public UnavailableProviderException() {
		super();
	}

	/**
	 * Creates an exception.
	 * @param message
	 *            Message associated to the exception.
	 */
	public UnavailableProviderException(String message) {
		super(message);
	}
}
