/*
 * Command that fires the initialization pending listener event, carrying only a publication's
 * properties and reporting the INITIALIZATION_PENDING name.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to an initialization pending event.
 *
 */
public class FirePublicationInitializationPendingListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -2026091316711261986L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Initialization Pending Event Listener Constructor.
     */
    public FirePublicationInitializationPendingListenerRequest(PublicationProperties publicationProperties) {
        // Stored without a null check or copy, so the command exposes the caller's own properties
        // object to whoever reads it.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.INITIALIZATION_PENDING;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
