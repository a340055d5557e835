/*
 * Request with no payload, typed to get a CommandCleanFoldersResponse; its only state is the
 * AwnClusterizableCommand flag, false by default and changed through setHasToExecuteOnCluster to
 * request cluster execution too.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCleanFolders extends
		AWNServerCommand<CommandCleanFoldersResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 3786809362980022304L;
	
	private boolean hasToExecuteOnCluster = false;

	@Override
	public boolean hasToExecuteOnCluster() {
		return this.hasToExecuteOnCluster;
	}

	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}
	
	

}
