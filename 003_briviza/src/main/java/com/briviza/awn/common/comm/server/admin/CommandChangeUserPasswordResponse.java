/*
 * Reply to a password change that carries a Status outcome and, when set, EncryptedIdentifiers.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.EncryptedIdentifiers;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandChangeUserPasswordResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = -6529360485753884487L;

	public enum Status{
		INVALID_OLD_PASSWORD, INVALID_NEW_PASSWORD, SUCCESS, IO_ERROR, SERVER_ERROR
	}
	
	/**
	 * There is no constructor, so both fields stay null until their setters run, and readers must
	 * handle a null status as well as each enum value.
	 */
	private Status status;
	private EncryptedIdentifiers encryptedIdentifiers;



	public EncryptedIdentifiers getEncryptedIdentifiers() {
		return encryptedIdentifiers;
	}

	public Status getStatus() {
		return status;
	}
	
	public void setEncryptedIdentifiers(
			EncryptedIdentifiers encryptedIdentifiers) {
		this.encryptedIdentifiers = encryptedIdentifiers;
	}

	public void setStatus(Status status) {
		this.status = status;
	}




}
