/*
 * Request with no data asking for a user's mail information. Its reply type is
 * CommandGetUserMailResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get mail information about user
 * 
 * 
 */
public class CommandGetUserMail extends AWNServerCommand<CommandGetUserMailResponse> {

	private static final long serialVersionUID = 4833949518446490273L;

	public CommandGetUserMail() {
	}
}
