/*
 * Reply to CommandAddRepository, holding a list of RepositoryProperties given at construction and
 * a list of ClusterResult entries that is set only afterwards through the setter.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.api.data.document.RepositoryProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.ArrayList;
import java.util.List;

public class CommandAddRepositoryResponse extends AWNServerResponse {

	private static final long serialVersionUID = -7220312544829544300L;
	
	
	/**
	 * The constructor overwrites this initializer, so the field holds whatever list, possibly
	 * null, the caller passed.
	 */
	private List<RepositoryProperties> repositoryList = new ArrayList<RepositoryProperties>();
	
	private List<ClusterResult>  resultOnClusterMembers;


	public CommandAddRepositoryResponse (List<RepositoryProperties> list) {
		this.repositoryList = list;
	}


	public List<RepositoryProperties> getRepositoryList() {
		return repositoryList;
	}


	public List<ClusterResult> getResultOnClusterMembers() {
		return resultOnClusterMembers;
	}


	public void setResultOnClusterMembers(
			List<ClusterResult> resultOnClusterMembers) {
		this.resultOnClusterMembers = resultOnClusterMembers;
	}


}
