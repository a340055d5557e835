/*
 * Publication-scoped command listing a publication's containers, answered with ContainersResponse;
 * both constructors only delegate to PublicationAWNServerCommand, which receives the publication
 * properties.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Command allowing to get all containers of a publication.
 *
 */
public class ContainersCommand extends PublicationAWNServerCommand<ContainersResponse> {

	private static final long serialVersionUID = 863981146674922675L;

	public ContainersCommand() {
		super();
	}

	public ContainersCommand(PublicationProperties publicationProperties) {
		super(publicationProperties);
	}
}
