/*
 * Immutable command asking for the consultation contexts that match a set of publication
 * properties, which are fixed at construction; the answer comes back as
 * CommandGetConsultationContextsResponse holding the list.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * This command gets all consultation contexts for the given publication properties
 */
public class CommandGetConsultationContexts extends AWNServerCommand<CommandGetConsultationContextsResponse> {

	private static final long serialVersionUID = -1563324803241317945L;

	private final PublicationProperties publicationProperties;

	/**
	 * No validation happens here, so a null properties value is passed on as it is.
	 */
	public CommandGetConsultationContexts(PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
	}

}
