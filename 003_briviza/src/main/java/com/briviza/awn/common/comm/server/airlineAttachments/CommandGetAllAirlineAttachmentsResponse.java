/*
 * Carries the list of airline attachments back for CommandGetAllAirlineAttachments, fixed at
 * construction.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.airlineAttachment.AWNAirlineAttachment;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetAllAirlineAttachmentsResponse extends AWNServerResponse {

	private static final long serialVersionUID = -6111915511462719415L;
	
	/**
	 * The getter returns the same list object the constructor received, with no copy made, so
	 * callers share it.
	 */
	private final List<AWNAirlineAttachment> airlineAttachments;
	
	public CommandGetAllAirlineAttachmentsResponse(List<AWNAirlineAttachment> airlineAttachments) {
		this.airlineAttachments = airlineAttachments;
	}

	public List<AWNAirlineAttachment> getAirlineAttachments() {
		return airlineAttachments;
	}

}
