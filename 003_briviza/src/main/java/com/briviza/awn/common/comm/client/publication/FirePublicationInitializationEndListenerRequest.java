/*
 * Command that fires the initialization end listener event, pairing a publication's properties
 * with the INITIALIZATION_END name its base class requires.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to an initialization end event.
 *
 */
public class FirePublicationInitializationEndListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -1496121635017798607L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Initialization End Event Listener Constructor.
     */
    public FirePublicationInitializationEndListenerRequest(PublicationProperties publicationProperties) {
        // No validation is done; whatever reference is passed, null included, is what
        // getPublicationProperties later returns.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.INITIALIZATION_END;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
