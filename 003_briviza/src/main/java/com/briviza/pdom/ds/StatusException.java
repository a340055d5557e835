package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.net.URI;

/**
 * Raised when the status of a store forbids opening it, for example while another process holds it.
 */
public class StatusException extends PDOMException {

	private static final long serialVersionUID = 1L;

	private final Status mStatus;

	/**
	 * @param uri the store
	 * @param status its status
	 * @param message the reason
	 */
	public StatusException(final URI uri, final Status status, final String message) {
		super(uri, ExceptionSource.CAUSE.USAGE, message);
		mStatus = status;
	}

	/**
	 * @return the status that forbade the opening
	 */
	public Status getStatus() {
		return mStatus;
	}
}
