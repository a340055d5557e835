/*
 * Command that fires the initialization error listener event, carrying a publication's properties
 * and the failure as an AWNSerializableException; the exception getter exists only on this class,
 * so receivers must hold the concrete type to read it.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;

/**
 * Class corresponding to an initialization error event.
 *
 */
public class FirePublicationInitializationErrorListenerRequest extends FirePublicationListenerAbstractRequest {

    /**
     * Identical to the update error request's value, which is harmless because Java serialization
     * matches it only against this class's own serialized forms.
     */
    private static final long serialVersionUID = -1534248611509445685L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Exception thrown while initializing.
     */
    private final AWNSerializableException awnSerializableException;

    /**
     * Initialization Error Event Listener Constructor.
     */
    public FirePublicationInitializationErrorListenerRequest(PublicationProperties publicationProperties,
            AWNSerializableException awnSerializableException) {
        this.publicationProperties = publicationProperties;
        // Neither argument is checked, so a missing cause arrives as null.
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
        return PublicationListenerName.INITIALIZATION_ERROR;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
