/*
 * Asks the server about airline attachments for one node of a named document in a given
 * publication, and expects a CommandCheckAirlineAttachmentResponse holding a single boolean. It
 * carries only three final values, set in the constructor and read through getters, and holds no
 * attachment data itself.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCheckAirlineAttachment extends AWNServerCommand<CommandCheckAirlineAttachmentResponse> {

	private static final long serialVersionUID = 6352988102598990045L;
	
	private final PublicationProperties publicationProperties;
	private final String documentName;
	private final AWNNodeIdentifier nodeIdentifier;
	
	/**
	 * Takes the document name, then the publication properties, then the node, in the same order
	 * and with the same types as CommandGetAirlineAttachmentAnchorNode, so both commands can be
	 * built from the same inputs.
	 */
	public CommandCheckAirlineAttachment(final String documentName, final PublicationProperties publicationProperties, final AWNNodeIdentifier nodeIdentifier) {
		this.documentName = documentName;
		this.publicationProperties = publicationProperties;
		this.nodeIdentifier = nodeIdentifier;
	}
	
	public String getDocumentName() {
		return documentName;
	}
	
	public AWNNodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
	}
}
