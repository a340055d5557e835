/*
 * Request carrying a publication path, typed to get a CommandAddPublicationResponse. It implements
 * AwnClusterizableCommand, so besides the final path it holds a mutable flag that callers set to
 * say whether the command must also run on the cluster.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandAddPublication extends
		AWNServerCommand<CommandAddPublicationResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 896283307030155011L;

	private boolean hasToExecuteOnCluster = false;

	private final String publicationPath;

	public CommandAddPublication(String publicationPath) {
		this.publicationPath = publicationPath;
	}

	public String getPublicationPath() {
		return publicationPath;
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
