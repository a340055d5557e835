/*
 * Request for the status of one publication, identified by its PublicationProperties and answered
 * by CommandGetPublicationStatusResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationStatus extends AWNServerCommand<CommandGetPublicationStatusResponse> {

	private static final long serialVersionUID = 3786809362980022304L;

	/**
	 * Set once in the constructor with no null check, so null reaches the handler.
	 */
	private final PublicationProperties publicationProperties;

	public CommandGetPublicationStatus(final PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return this.publicationProperties;
	}

}
