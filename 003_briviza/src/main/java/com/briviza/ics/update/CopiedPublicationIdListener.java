package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Interface used by the classes which want to be notified of a copied publication identifier
 */
public interface CopiedPublicationIdListener
{
    /**
     * called to notify listeners of an update is affected to a copied publication
     */
    public void copiedPublicationIdChanged(PublicationIdentifier copiedPublicationId);
}
