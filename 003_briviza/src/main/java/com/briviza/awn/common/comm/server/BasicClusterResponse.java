package com.briviza.awn.common.comm.server;

import com.briviza.awn.common.api.data.cluster.ClusterResult;

import java.util.List;

/**
 * A cluster result is used as a server response when handling a command returning the status of all (available) members of the cluster.
 * 
 */
public class BasicClusterResponse extends AWNServerResponse {

	private static final long serialVersionUID = -5602374194369842789L;

	private final List<ClusterResult> resultOnClusterMembers;

	public BasicClusterResponse(List<ClusterResult> resultOnClusterMembers){
		super();
		// The list is stored as given, not copied, so later changes by the caller show through the
		// getter.
		this.resultOnClusterMembers = resultOnClusterMembers;
	}

	public List<ClusterResult> getResultOnClusterMembers() {
		return resultOnClusterMembers;
	}
}
