/*
 * Requests every airline attachment definition. Besides a flag that marks whether the command must
 * run on the cluster, it takes no parameters.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAllAirlineAttachmentDefinition extends AWNServerCommand<CommandGetAllAirlineAttachmentDefinitionResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 1103786920673119421L;
	
	/**
	 * Not final, unlike the fields of the non-clusterizable commands, because the setter can
	 * change it after construction.
	 */
	private boolean hasToExecuteOnCluster;
	
	/**
	 * Starts with the cluster flag off; a caller that needs cluster execution calls
	 * setHasToExecuteOnCluster(true) before sending.
	 */
	public CommandGetAllAirlineAttachmentDefinition() {
		this.hasToExecuteOnCluster = false;
	}
	
	@Override
	public boolean hasToExecuteOnCluster() {
		return this.hasToExecuteOnCluster;
	}

	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
