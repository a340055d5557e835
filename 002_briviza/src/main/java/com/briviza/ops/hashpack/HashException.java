/*
 * Service exception for hashing failures; both constructors pass only the fixed message key
 * HASH_ERROR to the superclass.
 */
package com.briviza.ops.hashpack;

import com.briviza.fodm.services.exceptions.ServiceException;

public class HashException extends ServiceException {

	private static final long serialVersionUID = 6560036599902711228L;

	private static final String MESSAGE_KEY = "HASH_ERROR";

	public HashException() {
		super(MESSAGE_KEY);
	}

	public HashException(Exception e) {
		super(MESSAGE_KEY);
	}

}
