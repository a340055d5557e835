/*
 * Request for the initialization progress of one publication, identified by its
 * PublicationProperties and answered by CommandGetPublicationInitializationProgressResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationInitializationProgress extends AWNServerCommand<CommandGetPublicationInitializationProgressResponse> {

	private static final long serialVersionUID = -1841453022202439900L;

	/**
	 * Stored unchecked and fixed for the command's lifetime, so a null value is passed on to the
	 * handler.
	 */
	private final PublicationProperties publicationProperties;

	public CommandGetPublicationInitializationProgress(final PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return this.publicationProperties;
	}

}
