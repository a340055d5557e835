/*
 * Request carrying a list of PublicationProperties, typed to get a
 * CommandCleanPublicationResponse; the getter returns the same list reference it was given. It
 * does not implement AwnClusterizableCommand, so it has no cluster flag.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandCleanPublication extends
		AWNServerCommand<CommandCleanPublicationResponse> {

	private static final long serialVersionUID = 39151983806136494L;

	private final List<PublicationProperties> publicationProperties;
	
	public CommandCleanPublication(List<PublicationProperties> publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public List<PublicationProperties> getPublicationProperties() {
		return publicationProperties;
	}

}
