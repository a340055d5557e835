/*
 * Asks the server for an anchor node, given a document name, publication properties and a node
 * identifier. The reply type, CommandGetAirlineAttachmentAnchorNodeResponse, carries a node
 * identifier and a title.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAirlineAttachmentAnchorNode extends AWNServerCommand<CommandGetAirlineAttachmentAnchorNodeResponse> {

	private static final long serialVersionUID = -4680294089179213670L;
	
	/**
	 * All three fields are final and set only in the constructor, so an instance does not change
	 * after it is built.
	 */
	private final PublicationProperties publicationProperties;
	private final String documentName;
	private final AWNNodeIdentifier nodeIdentifier;
	
	public CommandGetAirlineAttachmentAnchorNode(final String documentName, final PublicationProperties publicationProperties, final AWNNodeIdentifier nodeIdentifier) {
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
