/*
 * Reply to a database publication deletion, holding a list of publications and a list of text
 * messages.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandDeleteDBPublicationResponse extends AWNServerResponse {

	private static final long serialVersionUID = -8944272460895078150L;

	/**
	 * Both lists are created here and filled by copying, so the getters never return null and
	 * later changes to the caller's lists do not show through.
	 */
	private final List<PublicationProperties> publicationList = new ArrayList<PublicationProperties>();
	private final List<String> messages = new ArrayList<String>();

	public CommandDeleteDBPublicationResponse(final List<PublicationProperties> publicationList, final List<String> messages) {
		// A null argument leaves the matching list empty instead of failing.
		if (publicationList != null) {
			this.publicationList.addAll(publicationList);
		}
		if (messages != null) {
			this.messages.addAll(messages);
		}
	}

	public List<String> getMessages() {
		return this.messages;
	}

	public List<PublicationProperties> getPublicationList() {
		return this.publicationList;
	}

}
