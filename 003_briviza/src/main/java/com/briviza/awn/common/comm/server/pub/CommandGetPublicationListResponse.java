/*
 * Reply carrying the publication list for CommandGetPublicationList.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandGetPublicationListResponse extends AWNServerResponse {

	private static final long serialVersionUID = 9024979864335320830L;

	/**
	 * Overwritten by the constructor, so the starting ArrayList is never seen; the getter returns
	 * the passed list itself, which may be null.
	 */
	private List<PublicationProperties> publicationList = new ArrayList<PublicationProperties>();

	public CommandGetPublicationListResponse(final List<PublicationProperties> publicationList) {
		super();
		this.publicationList = publicationList;
	}

	public List<PublicationProperties> getPublicationList() {
		return this.publicationList;
	}

}
