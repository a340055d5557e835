/*
 * Command that fires the update canceled listener event, carrying a publication's properties;
 * unlike the update start and pending requests it holds no update mode.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Publication Update Canceled Event Listener.
 */
public class FirePublicationUpdateCanceledListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 5080600248408907115L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Publication Update Canceled Event Listener Constructor.
     */
    public FirePublicationUpdateCanceledListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;

    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Returns UPDATE_CANCELED, not a PUBLICATION_UPDATE_ constant, so receivers must match
        // this exact enum value.
        return PublicationListenerName.UPDATE_CANCELED;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
