/*
 * Request to unregister publications without asking for the list back, answered by
 * CommandUnregisterPublicationWithoutGettingListResponse, whose only payload is messages. It has
 * the same three delete switches as CommandUnregisterPublication. The list and switches are final;
 * only the cluster-execution flag from AwnClusterizableCommand can change after construction.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandUnregisterPublicationWithoutGettingList extends
        AWNServerCommand<CommandUnregisterPublicationWithoutGettingListResponse> implements AwnClusterizableCommand
{
    private static final long           serialVersionUID = -2161906004588078762L;

    private final List<PublicationProperties> publicationProperties;
    /**
     * Set once from the constructor, whose parameter order is deleteUpdateHistory, deleteMarks,
     * deletePublication.
     */
    private final boolean               deleteUpdateHistory;
    private final boolean               deleteMarks;
    private final boolean               deletePublication;
    /**
     * False from the constructor; only setHasToExecuteOnCluster can set it to true.
     */
    private boolean                     hasToExecuteOnCluster;

    /**
     * CommandUnregisterPublicationWithoutGettingList constructor
     * 
     * @param publicationProperties
     * @param deleteUpdateHistory
     *            <id>boolean</id>
     * @param deleteMarks
     *            <id>boolean</id>
     * @param deletePublication
     *            <id>boolean</id>
     */
    public CommandUnregisterPublicationWithoutGettingList(final List<PublicationProperties> publicationProperties,
            final boolean deleteUpdateHistory, final boolean deleteMarks, final boolean deletePublication)
    {
        // The publication list is stored by reference, so edits the caller makes to it before the
        // command is used show through getPublicationProperties.
        this.publicationProperties = publicationProperties;
        this.deleteUpdateHistory = deleteUpdateHistory;
        this.deleteMarks = deleteMarks;
        this.deletePublication = deletePublication;
        this.hasToExecuteOnCluster = false;
    }

    public List<PublicationProperties> getPublicationProperties()
    {
        return this.publicationProperties;
    }

    @Override
    public boolean hasToExecuteOnCluster()
    {
        return this.hasToExecuteOnCluster;
    }

    public boolean isDeleteMarks()
    {
        return this.deleteMarks;
    }

    public boolean isDeletePublication()
    {
        return this.deletePublication;
    }

    public boolean isDeleteUpdateHistory()
    {
        return this.deleteUpdateHistory;
    }

    @Override
    public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster)
    {
        this.hasToExecuteOnCluster = hasToExecuteOnCluster;
    }
}
