/*
 * Reply to CommandExecuteUpdate that carries the PublicationData list to update and, optionally,
 * per-node ClusterResult values.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.cluster.ClusterResult;
import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandExecuteUpdateResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;

	private final List<PublicationData> publciationsToUpdate;
	private final List<ClusterResult> clusterNodes;

	/**
	 * Leaves clusterNodes null, so getClusterResultNodes returns null for responses built this
	 * way, and callers must check before iterating.
	 */
	public CommandExecuteUpdateResponse(List<PublicationData> publciationsToUpdate) {
		this.publciationsToUpdate = publciationsToUpdate;
		this.clusterNodes = null;
	}

	/**
	 * Both lists are stored by reference as given, not copied.
	 */
	public CommandExecuteUpdateResponse(List<PublicationData> publciationsToUpdate, List<ClusterResult> clusterNodes) {
		this.publciationsToUpdate = publciationsToUpdate;
		this.clusterNodes = clusterNodes;
	}
	
	public List<ClusterResult> getClusterResultNodes() {
		return clusterNodes;
	}

	public List<PublicationData> getPublciationsToUpdate() {
		return publciationsToUpdate;
	}


}
