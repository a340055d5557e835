/*
 * Listener told when a publication moves from one PublicationManager.PublicationStatus to another;
 * it receives both the old and the new status.
 */
package com.briviza.ics.basicservices.interfaces.listener;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationManager.PublicationStatus;

/**
 * Told when the status of a publication changes.
 */
public interface PublicationsListener {

    void publicationStatusChanged(PublicationIdentifier publicationIdentifier, PublicationStatus oldStatus,
            PublicationStatus newStatus);
}
