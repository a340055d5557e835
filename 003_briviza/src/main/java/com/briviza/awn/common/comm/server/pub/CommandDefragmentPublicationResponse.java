/*
 * Reply to the defragmentation request, holding only the per-member cluster results.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandDefragmentPublicationResponse extends AWNServerResponse{

	private static final long serialVersionUID = 8457164846319917776L;
	
	/**
	 * Stays null until setResultOnClusterMembers is called; the setter stores the given list by
	 * reference, so the caller's later changes to it show through here.
	 */
	private List<ClusterResult> resultOnClusterMembers;

	/**
	 * @return the resultOnCluster
	 */
	public List<ClusterResult> getResultOnClusterMembers() {
		return this.resultOnClusterMembers;
	}

	/**
	 * @param resultOnCluster the resultOnCluster to set
	 */
	public void setResultOnClusterMembers(List<ClusterResult> resultOnCluster) {
		this.resultOnClusterMembers = resultOnCluster;
	}

}
