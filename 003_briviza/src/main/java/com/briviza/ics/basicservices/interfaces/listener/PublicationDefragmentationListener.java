package com.briviza.ics.basicservices.interfaces.listener;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Told about the defragmentation of a publication (made on a copy).
 */
public interface PublicationDefragmentationListener extends PublicationCopyListener {

    void publicationDefragmentationStatusChanged(PublicationIdentifier publicationIdentifier, EventStatus status,
            PublicationStatusListener.ErrorStatus errorStatus);
}
