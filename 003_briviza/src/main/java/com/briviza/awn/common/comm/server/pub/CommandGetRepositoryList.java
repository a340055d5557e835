/*
 * Parameterless request for the repository list, answered by CommandGetRepositoryListResponse. Its
 * only state is the cluster-execution flag from AwnClusterizableCommand.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetRepositoryList extends AWNServerCommand<CommandGetRepositoryListResponse> implements
        AwnClusterizableCommand
{
    private static final long serialVersionUID = -4313596477497288835L;

    private boolean           hasToExecuteOnCluster;

    public CommandGetRepositoryList()
    {
        // Default false; only setHasToExecuteOnCluster changes it.
        this.hasToExecuteOnCluster = false;
    }

    @Override
    public boolean hasToExecuteOnCluster()
    {
        return this.hasToExecuteOnCluster;
    }

    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster)
    {
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }
}
