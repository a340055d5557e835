package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.AWNContainer;
import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Command allowing to get all documents of a publication and a container.
 *
 */
public class DocumentsCommand extends PublicationAWNServerCommand<DocumentsResponse> {

	private static final long serialVersionUID = 6158367414725829395L;

	/*
	 * Container needed by the command
	 */
	private AWNContainer container;

	/**
	 * Leaves the container null until setContainer is called. The other constructor sets both the
	 * publication properties and the container.
	 */
	public DocumentsCommand() {
		super();
	}

	public DocumentsCommand(PublicationProperties publicationProperties, AWNContainer container) {
		super(publicationProperties);
		this.container = container;
	}

	public AWNContainer getContainer() {
		return container;
	}

	public void setContainer(AWNContainer container) {
		this.container = container;
	}

}
