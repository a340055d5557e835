/*
 * Response carrying the repository list as a final field set once in the constructor. The getter
 * hands back that same reference, so a null list or later edits by the caller pass straight
 * through to readers.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.RepositoryProperties;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetRepositoryListResponse extends AWNServerResponse
{
    private static final long                serialVersionUID = -1290798683072746969L;

    private final List<RepositoryProperties> repositories;

    /**
     * CommandGetRepositoryListResponse constructor
     * 
     * @param repositories <id>List{@link RepositoryProperties}</id>
     */
    public CommandGetRepositoryListResponse(final List<RepositoryProperties> repositories)
    {
        this.repositories = repositories;
    }

    public List<RepositoryProperties> getRepositories()
    {
        return this.repositories;
    }

}
