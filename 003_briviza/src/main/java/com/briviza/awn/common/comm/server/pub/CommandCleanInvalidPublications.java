/*
 * Request with no payload, typed to get a CommandCleanInvalidPublicationsResponse; its only state
 * is the AwnClusterizableCommand flag, false by default and changed through
 * setHasToExecuteOnCluster to request cluster execution too.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCleanInvalidPublications extends
		AWNServerCommand<CommandCleanInvalidPublicationsResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 6128200798890118447L;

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
