package com.briviza.awn.common.api.listener.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class used to give to the client information about the publications
 * managed.
 */
public interface AwnPublicationStatusListener {

    /**
     * Put a publication as closed.
     *
     * @param publicationProperties
     *            set of publication's information.
     */
    void publicationClosed(
                           PublicationProperties publicationProperties);

}
