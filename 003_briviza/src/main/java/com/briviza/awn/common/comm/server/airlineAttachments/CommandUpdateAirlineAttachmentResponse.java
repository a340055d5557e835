/*
 * Returns the result of an update command: an airline attachment identifier and a document name,
 * fixed at construction and read through getters.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.airlineAttachment.AWNAirlineAttachmentIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandUpdateAirlineAttachmentResponse extends AWNServerResponse {

	private static final long serialVersionUID = 2104059993602939067L;
	
	private final AWNAirlineAttachmentIdentifier airlineAttachmentIdentifier;
	private final String documentName;

	/**
	 * Takes the same arguments in the same order as the add response, so both results can be built
	 * from the same values.
	 */
	public CommandUpdateAirlineAttachmentResponse(AWNAirlineAttachmentIdentifier airlineAttachmentIdentifier, String documentName) {
		this.airlineAttachmentIdentifier = airlineAttachmentIdentifier;
		this.documentName = documentName;
	}

	public AWNAirlineAttachmentIdentifier getAirlineAttachmentIdentifier() {
		return airlineAttachmentIdentifier;
	}

	public String getDocumentName() {
		return documentName;
	}
}
