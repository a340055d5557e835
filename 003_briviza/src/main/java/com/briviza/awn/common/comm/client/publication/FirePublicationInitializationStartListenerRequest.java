/*
 * Command that fires the initialization start listener event; it holds a publication's properties
 * and answers INITIALIZATION_START for the listener name.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to an initialization start event.
 *
 */
public class FirePublicationInitializationStartListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -8322409834569274452L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Initialization Start Event Listener Constructor.
     */
    public FirePublicationInitializationStartListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // The name is a per-class constant, so receivers dispatching on it never need the
        // properties to tell the event kind.
        return PublicationListenerName.INITIALIZATION_START;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
