/*
 * Carries the reply to the timestamp cleaning command: the publication list it was built with,
 * plus an optional list of per-member cluster results that stays null until
 * setResultOnClusterMembers is called.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandCleanPublicationForTimeStampResponse extends AWNServerResponse {

	private static final long serialVersionUID = -6938890783217089160L;

	private final List<PublicationProperties> publicationProperties;
	/**
	 * Not set by the constructor, so readers must expect null when no cluster results were
	 * attached; the list is kept by reference, not copied.
	 */
	private List<ClusterResult> resultOnClusterMembers;

	public CommandCleanPublicationForTimeStampResponse(final List<PublicationProperties> publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public List<PublicationProperties> getPublicationProperties() {
		return this.publicationProperties;
	}

	public List<ClusterResult> getResultOnClusterMembers() {
		return this.resultOnClusterMembers;
	}

	public void setResultOnClusterMembers(final List<ClusterResult> resultOnClusterMembers) {
		this.resultOnClusterMembers = resultOnClusterMembers;
	}

}
