/*
 * Request asking whether the given publication is locked by another server, answered by
 * CommandIsPublicationLockedByAnotherServerResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandIsPublicationLockedByAnotherServer extends
        AWNServerCommand<CommandIsPublicationLockedByAnotherServerResponse>
{
    private static final long           serialVersionUID = 9095491797290230778L;

    /**
     * Final reference set once in the constructor and never null-checked, so
     * getPublicationProperties can return null.
     */
    private final PublicationProperties publicationProperties;

    /**
     * CommandIsPublicationLockedByAnotherServer constructor
     * 
     * @param publicationProperties {@link PublicationProperties}
     */
    public CommandIsPublicationLockedByAnotherServer(final PublicationProperties publicationProperties)
    {
        this.publicationProperties = publicationProperties;
    }

    public PublicationProperties getPublicationProperties()
    {
        return this.publicationProperties;
    }
}
