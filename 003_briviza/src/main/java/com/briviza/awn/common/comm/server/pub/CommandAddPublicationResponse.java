/*
 * Reply to CommandAddPublication: a list of PublicationProperties set by the constructor, plus
 * per-cluster-member results set separately through setResultOnClusterMembers.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResultWithPublicationList;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandAddPublicationResponse extends AWNServerResponse {

	private static final long serialVersionUID = 6333201295211263358L;
	
	/**
	 * The constructor always replaces this empty ArrayList with its argument, so a null list
	 * passed in stays null.
	 */
	private List<PublicationProperties> publicationList = new ArrayList<PublicationProperties>();
	
	/**
	 * Stays null until setResultOnClusterMembers is called.
	 */
	private List<ClusterResultWithPublicationList>  resultOnClusterMembers;


	public CommandAddPublicationResponse (List<PublicationProperties> list) {
		this.publicationList = list;
	}

	public List<PublicationProperties> getPublicationList() {
		return publicationList;
	}

	public List<ClusterResultWithPublicationList> getResultOnClusterMembers() {
		return resultOnClusterMembers;
	}

	public void setResultOnClusterMembers(
			List<ClusterResultWithPublicationList> resultOnClusterMembers) {
		this.resultOnClusterMembers = resultOnClusterMembers;
	}



}
