/*
 * Returns the result of an add-attachment command: an airline attachment identifier and a document
 * name, both fixed at construction and read through getters.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.airlineAttachment.AWNAirlineAttachmentIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandAddAirlineAttachmentResponse extends AWNServerResponse {

	private static final long serialVersionUID = 9117141362774473739L;
	
	private final String documentName;
	private final AWNAirlineAttachmentIdentifier airlineAttachmentIdentifier;

	/**
	 * The identifier comes first and the document name second, the reverse of the field order; the
	 * types differ, so swapped arguments fail to compile.
	 */
	public CommandAddAirlineAttachmentResponse(AWNAirlineAttachmentIdentifier airlineAttachmentIdentifier, String documentName) {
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
