/*
 * Listener told about updates and their individual modifications. Through PublicationCopyListener,
 * it is also asked to copy the publication and to return the copy's identifier.
 * updateStatusChanged reports the state of a whole update, or of a set of updates, together with
 * how it is applied. modificationStatusChanged reports each modification along with the update
 * that holds it.
 */
package com.briviza.ics.basicservices.interfaces.listener;

import java.util.Set;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

/**
 * Told about the progress of updates and of their modifications.
 */
public interface PublicationUpdateListener extends PublicationCopyListener {

    /**
     * How an update is applied.
     */
    enum UpdateStatus {
        /**
         * With OFFLINE_COPY_AND_UPDATE the update is applied to a copy, which is where the
         * inherited publicationCopied call comes in; with ONLINE the publication is updated in
         * place.
         */
        OFFLINE_COPY_AND_UPDATE, ONLINE
    }

    /**
     * Carries both the EventStatus and the ErrorStatus, so a listener can tell a FINISHED
     * modification that succeeded from one that failed or ended with a warning.
     */
    void modificationStatusChanged(ModificationIdentifier modificationIdentifier,
            PublicationIdentifier publicationIdentifier, EventStatus status,
            PublicationStatusListener.ErrorStatus errorStatus, UpdateIdentifier currentUpdateIdentifier);

    void updateStatusChanged(UpdateIdentifier updateIdentifier, UpdateStatus updateStatus, EventStatus eventStatus,
            PublicationIdentifier publicationIdentifier);

    /**
     * Set overload of updateStatusChanged, reporting one status for several updates that are
     * handled together on one publication.
     */
    void updateStatusChanged(Set<UpdateIdentifier> updateIdentifiers, UpdateStatus updateStatus,
            EventStatus eventStatus, PublicationIdentifier publicationIdentifier);
}
