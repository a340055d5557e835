/*
 * Stand-in for the JPedal PDF library (not served by Maven Central): the exception the decoder
 * throws when a PDF cannot be opened or a page range is invalid.
 */
package org.jpedal.exception;

public class PdfException extends Exception {

	private static final long serialVersionUID = 1L;

	public PdfException(String message) {
		super(message);
	}

	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
