/*
 * Command that fires the publication invalid listener event, carrying the publication's properties
 * under the INVALID name, the opposite of the VALID request.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to publication invalid event.
 *
 */
public class FirePublicationInvalidListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -12046871654957355L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Class constructor.
     *
     * @param publicationProperties
     */
    public FirePublicationInvalidListenerRequest(PublicationProperties publicationProperties) {
        // The properties are stored as passed, null included, with no check.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.INVALID;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
