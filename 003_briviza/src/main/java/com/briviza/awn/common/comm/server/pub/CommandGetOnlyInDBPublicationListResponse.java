/*
 * Reply holding the list of publications found only in the database.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandGetOnlyInDBPublicationListResponse extends AWNServerResponse {

	private static final long serialVersionUID = 5778195660572397585L;

	/**
	 * The initial empty list is overwritten by the constructor, so the getter returns the
	 * constructor argument as is, even when it is null.
	 */
	private List<PublicationProperties> onlyInDBPublicationList = new ArrayList<>();

	public CommandGetOnlyInDBPublicationListResponse(final List<PublicationProperties> onlyInServerPublicationList) {
		super();
		this.onlyInDBPublicationList = onlyInServerPublicationList;
	}

	public List<PublicationProperties> getOnlyInDBPublicationList() {
		return this.onlyInDBPublicationList;
	}

}
