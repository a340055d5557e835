/*
 * Request to unregister the given repositories, answered by CommandUnregisterRepositoryResponse.
 * The repository list is final and stored as passed. The cluster-execution flag from
 * AwnClusterizableCommand starts false and changes only through its setter.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.RepositoryProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandUnregisterRepository extends AWNServerCommand<CommandUnregisterRepositoryResponse> implements
        AwnClusterizableCommand
{
    private static final long                serialVersionUID = -1262169402643062618L;

    private final List<RepositoryProperties> repositories;
    private boolean                          hasToExecuteOnCluster;

    /**
     * CommandUnregisterRepository constructor
     *
     * @param repositories
     *            <id>List{@link RepositoryProperties}</id>
     */
    public CommandUnregisterRepository(final List<RepositoryProperties> repositories)
    {
        // No copy and no null check, so a null argument makes getRepositories return null.
        this.repositories = repositories;
        this.hasToExecuteOnCluster = false;
    }

    public List<RepositoryProperties> getRepositories()
    {
        return this.repositories;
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
