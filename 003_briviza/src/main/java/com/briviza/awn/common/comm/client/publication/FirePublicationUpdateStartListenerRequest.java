/*
 * Command that fires the update start listener event, carrying the properties of the publication
 * starting its update and the update mode; the mode is available only through this class's
 * getUpdateMode.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;

/**
 * Publication update start event listener request
 *
 */
public class FirePublicationUpdateStartListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -7076702071695768902L;

    /**
     * Properties of the publication that starts updating
     */
    private final PublicationProperties publicationProperties;

    /**
     * Update mode
     */
    private final AWNUpdateMode updateMode;

    /**
     * Publication Update Start Event Listener Constructor.
     */
    public FirePublicationUpdateStartListenerRequest(AWNUpdateMode updateMode,
            PublicationProperties publicationProperties) {
        this.publicationProperties = publicationProperties;
        // Stored as passed, null included.
        this.updateMode = updateMode;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Answers PUBLICATION_UPDATE_START; the enum also holds an UPDATE_START constant that this
        // class never returns, so receivers must match the former.
        return PublicationListenerName.PUBLICATION_UPDATE_START;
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
