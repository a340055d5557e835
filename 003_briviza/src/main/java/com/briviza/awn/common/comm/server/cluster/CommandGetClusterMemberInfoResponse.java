package com.briviza.awn.common.comm.server.cluster;

import com.briviza.awn.common.api.data.cluster.ClusterMemberBean;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Response to the {@link CommandGetClusterMemberInfo} command wrapping the list of information for each node involved in
 * a cluster (this application having the info requested being considered to be part of the cluster).
 * 
 */
public class CommandGetClusterMemberInfoResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8471264190726477709L;
	
	// The list of cluster beans to send
	private final List<ClusterMemberBean> clusterMemberBeanList;

	/**
	 * Constructs a response.
	 * 
	 * @param clusterMemberBeanList the list of cluster beans
	 */
	public CommandGetClusterMemberInfoResponse(List<ClusterMemberBean> clusterMemberBeanList) {
		// Kept by reference and not copied, and null is accepted; the getter hands back this same
		// list, so changes made through it are shared.
		this.clusterMemberBeanList = clusterMemberBeanList;
	}

	/**
	 * @return the clusterMemberBeanList
	 * @see com.briviza.awn.common.api.data.cluster.ClusterMemberBean
	 */
	public List<ClusterMemberBean> getClusterMemberBeanList() {
		return clusterMemberBeanList;
	}

}
