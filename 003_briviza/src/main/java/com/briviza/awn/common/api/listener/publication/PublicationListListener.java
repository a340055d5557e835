package com.briviza.awn.common.api.listener.publication;

/**
 * Class used to give to the client information about the list of
 * selected publications.
 */
@Deprecated
public interface PublicationListListener {

    /**
     * When a list of a selected publication becomes obsolete,
     * the next loading until the server should trigger a full update.
     */
    @Deprecated
    void publicationListObsolete();
}
