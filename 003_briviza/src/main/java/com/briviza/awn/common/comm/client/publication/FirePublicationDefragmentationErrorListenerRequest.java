/*
 * Command that fires the defragmentation error listener event; besides the publication's
 * properties it carries the failure as an AWNSerializableException, which receivers fetch through
 * getAwnSerializableException because the base class exposes only the name and the properties.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.exception.AWNSerializableException;

/**
 * Class corresponding to a defragmentation error event.
 *
 */
public class FirePublicationDefragmentationErrorListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -1924121826902446124L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Exception thrown at defragmentation
     */
    private final AWNSerializableException awnSerializableException;

    /**
     * Defragmentation Error Event Listener Constructor.
     */
    public FirePublicationDefragmentationErrorListenerRequest(PublicationProperties publicationProperties,
            AWNSerializableException awnSerializableException) {
        this.publicationProperties = publicationProperties;
        // Neither argument is checked, so a null exception is stored and returned as is and
        // receivers cannot assume a cause is present.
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
        // Same name for every instance, whatever exception is carried.
        return PublicationListenerName.DEFRAGMENTATION_ERROR;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return publicationProperties;
    }

}
