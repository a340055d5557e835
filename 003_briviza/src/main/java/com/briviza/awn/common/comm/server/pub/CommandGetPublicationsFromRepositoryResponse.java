/*
 * Response carrying the publications found for the requested repositories, as a list fixed at
 * construction. The getter returns the same reference passed in, so a null argument yields null
 * and edits the caller makes to the list stay visible.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetPublicationsFromRepositoryResponse extends AWNServerResponse
{
    private static final long               serialVersionUID = 6509224366347792854L;

    private final List<PublicationProperties> publications;

    /**
     * CommandGetPublicationsFromRepositoryResponse constructor
     * 
     * @param publications <id>List{@link PublicationProperties}</id>
     */
    public CommandGetPublicationsFromRepositoryResponse(final List<PublicationProperties> publications)
    {
        this.publications = publications;
    }

    public List<PublicationProperties> getPublications()
    {
        return this.publications;
    }
}
