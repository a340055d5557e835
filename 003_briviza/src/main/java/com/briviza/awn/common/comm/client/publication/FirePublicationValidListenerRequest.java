/*
 * Command that fires the publication valid listener event, carrying the publication's properties
 * under the VALID name, the opposite of the invalid request.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to publication valid event.
 *
 */
public class FirePublicationValidListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -7857843069431484216L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Class constructor.
     *
     * @param publicationProperties
     */
    public FirePublicationValidListenerRequest(PublicationProperties publicationProperties) {
        // The reference is kept as given, with no null check, and returned unchanged by
        // getPublicationProperties.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.VALID;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
