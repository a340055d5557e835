package com.briviza.ics.basicservices.interfaces.listener;

import java.net.URI;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Told when a publication has been copied; answers the identifier of the copy.
 */
public interface PublicationCopyListener extends PublicationListenerInterface {

    PublicationIdentifier publicationCopied(PublicationIdentifier originalPublication, URI copyURI, boolean keepIdentity)
            throws Exception;
}
