/*
 * Command that fires the publication defined listener event, carrying a publication's properties
 * and tagged with the DEFINED name that receivers read through the base class
 * getPublicationListenerName.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to a publication defined event.
 */
public class FirePublicationDefinedListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 6914351606847621604L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     *
     * Constructor for Publication defined Event Listener.
     */
    public FirePublicationDefinedListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // The name is fixed for every instance, so the event kind is known without inspecting the
        // properties.
        return PublicationListenerName.DEFINED;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }


}
