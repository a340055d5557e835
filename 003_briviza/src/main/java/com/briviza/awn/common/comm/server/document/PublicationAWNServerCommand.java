/*
 * Base for server commands that carry publication properties. It exposes them through
 * PublicationPropertiesHolder, so code that sees only that interface can read them. Subclasses
 * pass the properties to the second constructor or set them later, and the reply type T is passed
 * straight up to AWNServerCommand.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * This class represents abstract class for AWNServerCommand classes which depend on current publication
 */

public abstract class PublicationAWNServerCommand<T extends AWNServerResponse> extends AWNServerCommand<T> implements PublicationPropertiesHolder {

	private static final long serialVersionUID = 1L;

	private PublicationProperties publicationProperties;

	/**
	 * Leaves the publication properties null until setPublicationProperties is called.
	 */
	public PublicationAWNServerCommand() {
		super();
	}

	/**
	 * Stores the given reference as is; null is accepted.
	 */
	public PublicationAWNServerCommand(PublicationProperties publicationProperties) {
		super();
		this.publicationProperties = publicationProperties;
	}

	@Override
    public PublicationProperties getPublicationProperties() {
            return publicationProperties;
    }

    public void setPublicationProperties(PublicationProperties publicationProperties) {
            this.publicationProperties = publicationProperties;
    }
}
