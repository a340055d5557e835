/*
 * Command that fires the update error listener event, carrying a publication's properties and the
 * failure as an AWNSerializableException read through getAwnSerializableException.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;

/**
 * Publication Update Error Event Listener Request.
 */
public class FirePublicationUpdateErrorListenerRequest extends FirePublicationListenerAbstractRequest {

    /**
     * Same value as the initialization error request; no clash arises because serialization checks
     * it per class.
     */
    private static final long serialVersionUID = -1534248611509445685L;

    /**
     * Publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Exception thrown while updating.
     */
    private final AWNSerializableException awnSerializableException;

    /**
     * Publication Update Error Event Listener Constructor.
     */
    public FirePublicationUpdateErrorListenerRequest(PublicationProperties publicationProperties,
            AWNSerializableException awnSerializableException) {
        this.publicationProperties = publicationProperties;
        // Neither argument is checked for null.
        this.awnSerializableException = awnSerializableException;
    }

    /**
     * @return the awnSerializableException
     */
    public AWNSerializableException getAwnSerializableException() {
        return awnSerializableException;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // Uses UPDATE_ERROR; the enum has no PUBLICATION_UPDATE_ERROR, so this is the only error
        // name for updates.
        return PublicationListenerName.UPDATE_ERROR;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
