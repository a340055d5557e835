package com.briviza.awn.common.api.listener.publication;

/**
 * Class used to give to the client information about the list of
 * selected repositories.
 */
@Deprecated
public interface RepositoryListListener {

    /**
     * When a list of a selected repository becomes obsolete,
     * the next loading until the server should trigger a full update.
     */
    @Deprecated
    void repositoryListObsolete();

}
