/*
 * Immutable reply wrapping one PublicationMetaInfo object, set in the constructor.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationMetaInfo;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationMetaInfoResponse extends AWNServerResponse {

	private static final long serialVersionUID = 6038309277722649973L;

	/**
	 * Final but stored by reference, so null or a shared object passes through unchanged.
	 */
	private final PublicationMetaInfo publicationMetaInfo;

	public CommandGetPublicationMetaInfoResponse(final PublicationMetaInfo publicationMetaInfo) {
		this.publicationMetaInfo = publicationMetaInfo;
	}

	public PublicationMetaInfo getPublicationMetaInfo() {
		return this.publicationMetaInfo;
	}

}
