/*
 * Command that fires the update pending listener event, carrying a publication's properties
 * together with the update mode read through getUpdateMode.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;

/**
 * Publication update pending event.
 */
public class FirePublicationUpdatePendingListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -642435020970722661L;

    /**
     * Publication update mode.
     */
    private final AWNUpdateMode updateMode;

    /**
     * Publication properties.
     */
    private final PublicationProperties publicationProperties;

    /**
     * Publication Update Pending Listener Constructor.
     */
    public FirePublicationUpdatePendingListenerRequest(AWNUpdateMode updateMode,
            PublicationProperties publicationProperties) {
        // Both values are stored unchecked, so a null mode or null properties reach the receiver
        // as null.
        this.publicationProperties = publicationProperties;
        this.updateMode = updateMode;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Answers PUBLICATION_UPDATE_PENDING rather than the separate UPDATE_PENDING constant, so
        // listeners matching on UPDATE_PENDING will not see this request.
        return PublicationListenerName.PUBLICATION_UPDATE_PENDING;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

    /**
     * @return the updateMode
     */
    public AWNUpdateMode getUpdateMode() {
        return updateMode;
    }

}
