/*
 * Publication-scoped command requesting a publication's PDOM cache configuration; both
 * constructors only delegate to PublicationAWNServerCommand, the no-argument one passing no
 * publication properties.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Gets the PDOM cache configuration of a publication
 */
public class CommandGetPDOMCacheConfig extends PublicationAWNServerCommand<CommandGetPDOMCacheConfigResponse> {

	private static final long serialVersionUID = -1193139628066928543L;

	public CommandGetPDOMCacheConfig() {
		super();
	}

	public CommandGetPDOMCacheConfig(PublicationProperties publicationProperties) {
		super(publicationProperties);
	}

}
