/*
 * Holds the outcome of one update applied to one publication: the result value, the publication
 * and update identifiers, and an exception. All four fields are final and set only in the
 * constructor, so an instance never changes after construction.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateResult;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

public class PublicationUpdateResultImpl implements PublicationUpdateResult {
    private final Exception embeddedException;
    private final PublicationIdentifier publicationId;
    private final UpdateIdentifier updateId;
    private final UpdateManager.UpdateResult result;

    /**
     * The arguments are stored as given, without null checks, so each getter returns exactly what
     * the creator passed in.
     */
    public PublicationUpdateResultImpl(final Exception embeddedException, final PublicationIdentifier publicationId, final UpdateIdentifier updateId,
                                       final UpdateManager.UpdateResult result) {
        this.embeddedException = embeddedException;
        this.publicationId = publicationId;
        this.updateId = updateId;
        this.result = result;
    }

    @Override
    public Exception getEmbeddedException() {
        // Returns the exception stored at construction. This object never creates or wraps it.
        return embeddedException;
    }

    @Override
    public PublicationIdentifier getPublicationId() {
        return publicationId;
    }

    @Override
    public UpdateIdentifier getUpdateId() {
        return updateId;
    }

    @Override
    public UpdateManager.UpdateResult getUpdateResult() {
        // The result is a value of UpdateManager's UpdateResult type, stored as passed to the
        // constructor.
        return result;
    }
}
