/*
 * Command that fires the defragmentation start listener event, carrying only a publication's
 * properties; the event kind comes from the constant name, not from any field.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to a defragmentation start event.
 *
 */
public class FirePublicationDefragmentationStartListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 4181435642250418672L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Defragmentation Start Event Listener Constructor.
     */
    public FirePublicationDefragmentationStartListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Receivers that dispatch on the name treat every instance of this class as the
        // defragmentation start event.
        return PublicationListenerName.DEFRAGMENTATION_START;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
