/*
 * Reply to CommandCancelPublicationDefragmentation; its one ClusterResult is null until
 * setResultOnClusterMember fills it, since no constructor sets it.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCancelPublicationDefragmentationResponse extends
		AWNServerResponse {

	private static final long serialVersionUID = 4066953344966477094L;
	
	/**
	 * A single result, not a list of per-member results.
	 */
	private ClusterResult  resultOnClusterMember;


	public ClusterResult getResultOnClusterMember() {
		return resultOnClusterMember;
	}


	public void setResultOnClusterMember(ClusterResult resultOnClusterMember) {
		this.resultOnClusterMember = resultOnClusterMember;
	}

}
