package com.briviza.fodm.dao.exceptions;

/**
 * Raised by the DAOs; carries an error code (such as "E0001") or a message, which the services
 * read back with getErrorCode().
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = -2165914383309476617L;
	private final String errorCode;

	public DAOException(final String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return this.errorCode;
	}
}
