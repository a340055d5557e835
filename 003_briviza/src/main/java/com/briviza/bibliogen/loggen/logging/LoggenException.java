package com.briviza.bibliogen.loggen.logging;

/**
 * Raised when LogGEN cannot read its configuration or events, or cannot send a message.
 */
public class LoggenException extends Exception {
	/** serialVersionUID for Serializable */
	private static final long serialVersionUID = 1L;

	public LoggenException(String message) {
		super(message);
	}

	public LoggenException(String message, Throwable cause) {
		super(message, cause);
	}

	public LoggenException(Throwable cause) {
		super(cause);
	}
}
