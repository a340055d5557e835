package com.briviza.fodm.manual.manager.ui.exceptions;

/**
 * Raised when a value the form must give is missing. The error code is the message key of the
 * text to show. Unchecked, like IllegalArgumentException, so the jobs catch it around any call.
 */
public class NullArgumentException extends IllegalArgumentException {
	private static final long serialVersionUID = 2613364150412470127L;

	private final String errorCode;

	public NullArgumentException(final String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
