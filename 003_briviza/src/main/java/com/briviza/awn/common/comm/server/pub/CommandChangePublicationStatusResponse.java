/*
 * Reply to CommandChangePublicationStatus holding only a list of per-cluster-member results; no
 * constructor takes it, so the list is null until setResultOnClusterMembers is called.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandChangePublicationStatusResponse extends AWNServerResponse {

	private static final long serialVersionUID = -6684964515036191568L;
	
	private List<ClusterResult> resultOnClusterMembers;

	public List<ClusterResult> getResultOnClusterMembers() {
		return resultOnClusterMembers;
	}

	public void setResultOnClusterMembers(List<ClusterResult> resultOnClusterMembers) {
		this.resultOnClusterMembers = resultOnClusterMembers;
	}
	
	
}
