/*
 * Empty reply for a publication cleaning request; it holds no data beyond what AWNServerResponse
 * carries.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCleanPublicationResponse extends AWNServerResponse {

	private static final long serialVersionUID = 626735357568961778L;

	public CommandCleanPublicationResponse() {
		// nothing to do
	}

}
