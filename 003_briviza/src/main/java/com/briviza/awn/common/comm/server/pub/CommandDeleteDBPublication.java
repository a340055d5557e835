/*
 * Request to delete the given publications from the database, answered by
 * CommandDeleteDBPublicationResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandDeleteDBPublication extends AWNServerCommand<CommandDeleteDBPublicationResponse> {

	private static final long serialVersionUID = -3837575342972918513L;

	/**
	 * Stored as passed in, with no check or copy, so a null or empty list reaches the handler
	 * unchanged.
	 */
	private final List<PublicationProperties> publicationProperties;

	public CommandDeleteDBPublication(final List<PublicationProperties> publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public List<PublicationProperties> getPublicationProperties() {
		return this.publicationProperties;
	}

}
