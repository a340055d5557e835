/*
 * Request for the defragmentation progress of one publication, identified by its
 * PublicationProperties and answered by CommandGetPublicationDefragmentationProgressResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationDefragmentationProgress extends AWNServerCommand<CommandGetPublicationDefragmentationProgressResponse> {

	private static final long serialVersionUID = -4114036390545761095L;

	/**
	 * A single publication, unlike the list taken by CommandDefragmentPublication; it is stored
	 * unchecked, so null is passed on.
	 */
	private final PublicationProperties publicationProperties;

	public CommandGetPublicationDefragmentationProgress(final PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return this.publicationProperties;
	}

}
