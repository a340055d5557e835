/*
 * Stand-in for the proprietary NSS platform trace service (com.sagem.nss, not served by any
 * registry): thrown when the trace configuration cannot be read.
 */
package com.sagem.nss.bs.trace;

public class NSSTraceException extends Exception {

	private static final long serialVersionUID = 1L;

	public NSSTraceException(String message, Throwable cause) {
		super(message, cause);
	}
}
