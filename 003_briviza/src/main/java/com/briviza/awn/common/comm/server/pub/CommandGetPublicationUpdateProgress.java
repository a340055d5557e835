/*
 * Carries one publication's properties as a request whose typed response is
 * CommandGetPublicationUpdateProgressResponse. The handler reads the target through the getter.
 * The reference is stored as given, with no null check.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetPublicationUpdateProgress extends AWNServerCommand<CommandGetPublicationUpdateProgressResponse>
{
    private static final long                 serialVersionUID = -3506731459109108707L;
    /**
     * Final and set once in the constructor, so the publication a command targets cannot change
     * after it is created.
     */
    private final PublicationProperties       publicationProperties;

    /**
     * CommandGetPublicationUpdateProgress constructor
     * 
     * @param publicationProperties {@link PublicationProperties}
     */
    public CommandGetPublicationUpdateProgress(final PublicationProperties publicationProperties)
    {
        this.publicationProperties = publicationProperties;
    }

    public PublicationProperties getPublicationProperties()
    {
        return this.publicationProperties;
    }

}
