/*
 * Holds the yes-or-no answer to a check-attachment command, fixed when the response is built.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCheckAirlineAttachmentResponse extends AWNServerResponse {

	private static final long serialVersionUID = -8164704239546973097L;
	
	private final boolean applicable;
	
	public CommandCheckAirlineAttachmentResponse(boolean applicable) {
		this.applicable = applicable;
	}

	/**
	 * This boolean getter uses the is-prefix, while the activation getters in the add and update
	 * commands use get.
	 */
	public boolean isApplicable() {
		return applicable;
	}
	
}
