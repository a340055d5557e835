/*
 * Command that fires the defragmentation pending listener event, carrying a publication's
 * properties under the DEFRAGMENTATION_PENDING name returned by getPublicationListenerName.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to a defragmentation pending event.
 *
 */
public class FirePublicationDefragmentationPendingListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = 8500788553740274514L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Defragmentation Pending Event Listener Constructor.
     */
    public FirePublicationDefragmentationPendingListenerRequest(PublicationProperties publicationProperties) {
        // Plain reference assignment, so the command shares the caller's PublicationProperties
        // object rather than holding its own copy.
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.DEFRAGMENTATION_PENDING;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
