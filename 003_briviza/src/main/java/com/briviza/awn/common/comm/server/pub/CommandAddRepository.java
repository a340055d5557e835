/*
 * Request carrying a repository path, typed to get a CommandAddRepositoryResponse. The path is
 * final, while the hasToExecuteOnCluster flag required by AwnClusterizableCommand starts false and
 * can be switched by callers before the command is sent.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandAddRepository extends
		AWNServerCommand<CommandAddRepositoryResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = -2346491100999073705L;

	private boolean hasToExecuteOnCluster = false;

	private final String repositoryPath;

	public CommandAddRepository(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

	public String getRepositoryPath() {
		return repositoryPath;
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
