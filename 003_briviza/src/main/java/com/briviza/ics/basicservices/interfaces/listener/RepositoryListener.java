package com.briviza.ics.basicservices.interfaces.listener;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Asked to close an open publication of a repository being unregistered.
 */
public interface RepositoryListener {

    void closePublication(PublicationIdentifier publicationIdentifier) throws Exception;
}
