/*
 * Request naming a list of repositories whose publications are wanted, answered by
 * CommandGetPublicationsFromRepositoryResponse. Through AwnClusterizableCommand it also carries a
 * flag saying whether it must run on the cluster. The list is fixed, while the flag can be changed
 * later by the setter.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.RepositoryProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandGetPublicationsFromRepository extends AWNServerCommand<CommandGetPublicationsFromRepositoryResponse>
        implements AwnClusterizableCommand
{
    private static final long                 serialVersionUID = 6764788660783096142L;

    /**
     * Stored as the caller's list reference, not a copy, so later changes to that list show
     * through getRepositoryProperties.
     */
    private final List<RepositoryProperties>  repositoryProperties;
    private boolean                           hasToExecuteOnCluster;

    /**
     * CommandGetPublicationsFromRepository constructor
     * 
     * @param repositoryProperties <id>List{@link RepositoryProperties}</id>
     */
    public CommandGetPublicationsFromRepository(final List<RepositoryProperties> repositoryProperties)
    {
        this.repositoryProperties = repositoryProperties;
        // Starts false; setHasToExecuteOnCluster(true) must be called before the flag reads true.
        this.hasToExecuteOnCluster = false;
    }

    public List<RepositoryProperties> getRepositoryProperties()
    {
        return this.repositoryProperties;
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
