package com.briviza.awn.common.api.listener.publication;

/**
 * Class used to give to the client information about the list of
 * selected updates.
 */
public interface UpdateListListener {

    /**
     * When a list of a selected update becomes obsolete,
     * the next loading until the server should trigger a full update.
     */
    void updateListObsolete();

}
