/*
 * Command that fires the initialization canceled listener event, carrying a publication's
 * properties under the INITIALIZATION_CANCELED name.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Initialization Canceled Event Listener.
 */
public class FirePublicationInitializationCanceledListenerRequest extends FirePublicationListenerAbstractRequest {

    /**
     * This value is matched only against serialized forms of this same class, so sharing the
     * number with the defragmentation canceled request causes no clash.
     */
    private static final long serialVersionUID = 1776261872253891381L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Initialization Canceled Event Listener Constructor.
     */
    public FirePublicationInitializationCanceledListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.INITIALIZATION_CANCELED;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
