/*
 * Reply to CommandCheckUserStatus that holds a client identifier and a connected flag. Both are
 * fixed in the constructor and only read back through the getters.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCheckUserStatusResponse extends AWNServerResponse{

	private static final long serialVersionUID = 4557643134846665292L;
	private final String clientId;
	private final boolean connected;


	public CommandCheckUserStatusResponse(String clientId, boolean connected) {
		this.clientId = clientId;
		this.connected = connected;
	}


	public String getClientId() {
		return clientId;
	}


	public boolean isConnected() {
		return connected;
	}


}
