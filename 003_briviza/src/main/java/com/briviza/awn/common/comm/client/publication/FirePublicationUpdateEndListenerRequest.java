/*
 * Command that fires the update end listener event for a single publication, carrying its
 * properties.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding publication update end event.
 *
 */
public class FirePublicationUpdateEndListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 6139520838581899545L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Publication Update End Listener Constructor.
     */
    public FirePublicationUpdateEndListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Returns PUBLICATION_UPDATE_END, not UPDATE_END, and the plural updates end request
        // returns the same constant while its getPublicationProperties gives null, so receivers
        // keyed on the name must check the concrete type.
        return PublicationListenerName.PUBLICATION_UPDATE_END;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
