/*
 * Server command that names one publication by its PublicationProperties and is answered by a
 * CommandCancelSwitchWaitResponse. Through AwnClusterizableCommand it exposes a mutable cluster
 * flag, which the caller sets before sending when the command is to run on the cluster.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCancelSwitchWait extends AWNServerCommand<CommandCancelSwitchWaitResponse> implements AwnClusterizableCommand {
	private static final long serialVersionUID = -9210222621416749170L;

	// Not executed on the cluster unless explicitly requested
	private boolean hasToExecuteOnCluster = false;

	private final PublicationProperties publicationProperties;

	public CommandCancelSwitchWait(PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
	}

	/**
	 * Returns the flag as last set by setHasToExecuteOnCluster, or false for a new instance.
	 */
	@Override
	public boolean hasToExecuteOnCluster() {
		return hasToExecuteOnCluster;
	}

	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}
}
