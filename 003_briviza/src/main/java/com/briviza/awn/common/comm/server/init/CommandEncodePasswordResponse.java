/*
 * Server response holding one encoded password string, set once in the constructor and exposed
 * through a single getter.
 */
package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandEncodePasswordResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8862638905375778249L;

	/**
	 * Final, so a response never changes after creation.
	 */
	private final String encodedPassword;

	public CommandEncodePasswordResponse(String encodedPassword) {
		super();
		this.encodedPassword = encodedPassword;
	}

	/**
	 * @return the encodedPassword
	 */
	public String getEncodedPassword() {
		return encodedPassword;
	}

}
