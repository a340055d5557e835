/*
 * Stand-in for the proprietary NSS platform log service (com.sagem.nss, not served by any
 * registry): thrown when the log configuration cannot be read.
 */
package com.sagem.nss.bs.log;

public class NSSLogException extends Exception {

	private static final long serialVersionUID = 1L;

	public NSSLogException(String message, Throwable cause) {
		super(message, cause);
	}
}
