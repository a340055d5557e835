/*
 * Command that fires the defragmentation end listener event, pairing a publication's properties
 * with the constant DEFRAGMENTATION_END name the base class requires.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to a defragmentation end event.
 *
 */
public class FirePublicationDefragmentationEndListenerRequest extends FirePublicationListenerAbstractRequest {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * earlier serialized forms of this class unreadable.
     */
    private static final long serialVersionUID = -5079044861036585413L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Defragmentation End Event Listener Constructor.
     */
    public FirePublicationDefragmentationEndListenerRequest(PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.DEFRAGMENTATION_END;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
