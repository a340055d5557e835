/*
 * Reply holding one PubDescriptor.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationLastIteratorResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8619559098536773432L;
	/**
	 * Not final: the constructor sets it and setPublication can replace it afterward, null
	 * included, so readers see the latest value set.
	 */
	private PubDescriptor publication;

	public CommandGetPublicationLastIteratorResponse(final PubDescriptor publication) {
		this.publication = publication;
	}

	public PubDescriptor getPublication() {
		return this.publication;
	}

	public void setPublication(final PubDescriptor publication) {
		this.publication = publication;
	}

}
