/*
 * Command that fires the defragmentation canceled listener event; it carries only a publication's
 * properties and reports the DEFRAGMENTATION_CANCELED name through the base class contract.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Defragmentation Canceled Event Listener.
 */
public class FirePublicationDefragmentationCanceledListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 1776261872253891381L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Defragmentation Canceled Event Listener Constructor.
     */
    public FirePublicationDefragmentationCanceledListenerRequest(PublicationProperties publicationProperties) {
        // Stored as given with no null check, so a null argument shows up only when
        // getPublicationProperties is read.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.DEFRAGMENTATION_CANCELED;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
