/*
 * Reply to CommandCancelSwitchWait that holds a list of PublicationProperties and, when one is
 * set, a single ClusterResult.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandCancelSwitchWaitResponse extends AWNServerResponse {
	private static final long serialVersionUID = -5027152759018155202L;

	private List<PublicationProperties> publicationList = new ArrayList<PublicationProperties>();
	/**
	 * Stays null until setResultOnClusterMember is called.
	 */
	private ClusterResult resultOnClusterMember;
	
	/**
	 * Replaces the field's initial empty list with the caller's list itself, not a copy, so
	 * passing null makes getPublicationList return null.
	 */
	public CommandCancelSwitchWaitResponse(final List<PublicationProperties> publicationList) {
		super();
		this.publicationList = publicationList;
	}
	

	public List<PublicationProperties> getPublicationList() {
		return publicationList;
	}

	public ClusterResult getResultOnClusterMember() {
		return resultOnClusterMember;
	}

	public void setResultOnClusterMember(ClusterResult resultOnClusterMember) {
		this.resultOnClusterMember = resultOnClusterMember;
	}


}
