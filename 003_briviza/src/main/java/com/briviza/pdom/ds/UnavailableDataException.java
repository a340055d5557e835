package com.briviza.pdom.ds;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;

import java.net.URI;

/**
 * Raised when data is asked from a store that is not open.
 */
public class UnavailableDataException extends PDOMException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param uri the store
	 * @param message the reason
	 */
	public UnavailableDataException(final URI uri, final String message) {
		super(uri, ExceptionSource.CAUSE.USAGE, message);
	}
}
