/*
 * Server command that asks about a user's status by identifier and is answered by a
 * CommandCheckUserStatusResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCheckUserStatus extends AWNServerCommand<CommandCheckUserStatusResponse>{

	private static final long serialVersionUID = 4833949518446490273L;
	private final String userId;

	/**
	 * Stores an empty string rather than null, so getUserId never returns null for this form.
	 */
	public CommandCheckUserStatus() {
		this.userId = "";
	}

	public CommandCheckUserStatus(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

}
