/*
 * Request for the meta information of one publication, identified by its PublicationProperties and
 * answered by CommandGetPublicationMetaInfoResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationMetaInfo extends AWNServerCommand<CommandGetPublicationMetaInfoResponse> {

	private static final long serialVersionUID = 3786809362980022304L;

	/**
	 * Held unchecked and fixed for the command's lifetime, so null reaches the handler unchanged.
	 */
	private final PublicationProperties publicationProperties;

	public CommandGetPublicationMetaInfo(final PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return this.publicationProperties;
	}

}
