/*
 * Returns the list of airline attachment definitions for CommandGetAllAirlineAttachmentDefinition,
 * stored once at construction.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.attachments.AWNADDefinition;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetAllAirlineAttachmentDefinitionResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1103786920673119421L;

	/**
	 * Holds the list handed to the constructor, not a copy, and the getter returns that same list,
	 * so changes made through either are shared.
	 */
	private final List<AWNADDefinition> airlineAttachmentsDefinition;
	
	public CommandGetAllAirlineAttachmentDefinitionResponse(List<AWNADDefinition> airlineAttachmentsDefinition) {
		this.airlineAttachmentsDefinition = airlineAttachmentsDefinition;
	}

	public List<AWNADDefinition> getAirlineAttachmentsDefinition() {
		return airlineAttachmentsDefinition;
	}
}
