package com.briviza.ics.basicservices.interfaces.listener;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Asked to open a publication, and told when it may be closed again.
 */
public interface PublicationOpenCloseListener {

    void openPublication(PublicationIdentifier publicationIdentifier) throws Exception;

    void publicationCanBeClosed(PublicationIdentifier publicationIdentifier, boolean modified) throws Exception;
}
