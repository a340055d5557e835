/*
 * Request to unregister a list of publications, answered by CommandUnregisterPublicationResponse.
 * Three independent switches choose whether to delete the marks, the update history and the
 * publication itself. It implements AwnClusterizableCommand, so besides the final list and
 * switches it holds one mutable flag for cluster execution.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandUnregisterPublication extends AWNServerCommand<CommandUnregisterPublicationResponse> implements
AwnClusterizableCommand
{
    private static final long           serialVersionUID = 3786809362980022304L;

    /**
     * Only mutable field; it is false from the constructor until setHasToExecuteOnCluster changes
     * it.
     */
    private boolean                     hasToExecuteOnCluster;
    private final List<PublicationProperties> publicationProperties;
    /**
     * The three delete switches are fixed at construction, and their getters only report them.
     */
    private final boolean               deleteUpdateHistory;
    private final boolean               deleteMarks;
    private final boolean               deletePublication;

    /**
     * CommandUnregisterPublication constructor
     * 
     * @param publicationProperties
     * @param deleteMarks
     *            <id>boolean</id>
     * @param deleteUpdateHistory
     *            <id>boolean</id>
     * @param deletePublication
     *            <id>boolean</id>
     */
    public CommandUnregisterPublication(final List<PublicationProperties> publicationProperties,
            final boolean deleteMarks, final boolean deleteUpdateHistory, final boolean deletePublication)
    {
        this.publicationProperties = publicationProperties;
        // The constructor takes deleteMarks before deleteUpdateHistory, the reverse of
        // CommandUnregisterPublicationWithoutGettingList. Both parameters are boolean, so swapping
        // the arguments still compiles.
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
