package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.exception.ModificationException;
import com.briviza.ics.update.history.UpdateHistoryManager;

/**
 * Defines a constraint that must be verified prior to running an update.
 */
public class UpdateConstraint {

    /**
     * Identifier of the update
     */
    private final UpdateIdentifier updateIdentifier;

    /**
     * Identifier of the modification
     */
    private final ModificationIdentifier modificationIdentifier;

    /**
     * Does the modification have to be executed or not
     */
    private final boolean executed;

    /**
     * Ctor
     * 
     * @param updateIdentifier
     *            identifier of the update
     * @param modificationIdentifier
     *            identifier of the modification
     * @param executed
     *            does the modification have to be executed or not
     */
    public UpdateConstraint(final UpdateIdentifier updateIdentifier, final ModificationIdentifier modificationIdentifier, final boolean executed) {

        this.updateIdentifier = updateIdentifier;
        this.modificationIdentifier = modificationIdentifier;
        // True means the modification must already have run successfully. False means it must not
        // have.
        this.executed = executed;
    }

    /**
     * Check that this update constraint matches to the update history
     * 
     * @param publicationId
     *            The publication to check the constraint
     * @return true if the constraint is verified, false in the other case
     * @throws ModificationException
     *             In case of problem by accessing to the update history tables
     */
    public boolean isSatisfied(final PublicationIdentifier publicationId) throws ModificationException {

        // True only if the modification is recorded for this publication and update and it
        // succeeded.
        final boolean isModifExecuted = UpdateHistoryManager.getInstance().doesModificationIdExistAndIsSuccessful(publicationId, updateIdentifier, modificationIdentifier);
        // A failed or absent run satisfies an executed=false constraint and fails an executed=true
        // one.
        return executed == isModifExecuted;
    }
}
