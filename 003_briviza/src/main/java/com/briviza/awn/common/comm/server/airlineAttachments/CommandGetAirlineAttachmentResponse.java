/*
 * Carries a single airline attachment back to the caller of CommandGetAirlineAttachment, set once
 * at construction.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.airlineAttachment.AWNAirlineAttachment;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetAirlineAttachmentResponse extends AWNServerResponse {

	private static final long serialVersionUID = 2814181997267547729L;

	/**
	 * Stored exactly as given; nothing here checks for null, so a null passed in comes back as
	 * null.
	 */
	private final AWNAirlineAttachment airlineAttachment;
	
	public CommandGetAirlineAttachmentResponse(AWNAirlineAttachment airlineAttachment) {
		this.airlineAttachment = airlineAttachment;
	}

	public AWNAirlineAttachment getAirlineAttachment() {
		return airlineAttachment;
	}
}
