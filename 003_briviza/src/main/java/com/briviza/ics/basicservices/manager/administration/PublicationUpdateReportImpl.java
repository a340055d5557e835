/*
 * Collects the outcome of updating one publication: a result per update identifier, the identifier
 * of a copied publication reported through a listener callback, and an overall success flag. The
 * flag starts true and changes only through setSuccessful, never from the stored results.
 */
package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateReport;
import com.briviza.ics.basicservices.interfaces.manager.administration.PublicationUpdateResult;
import com.briviza.ics.update.CopiedPublicationIdListener;

import java.util.HashMap;
import java.util.Map;

public class PublicationUpdateReportImpl implements PublicationUpdateReport, CopiedPublicationIdListener {
    private final PublicationIdentifier publicationId;
    private PublicationIdentifier copiedPublicationId;
    private final Map<UpdateIdentifier, PublicationUpdateResult> updateResults;
    /**
     * This is not derived from updateResults: a failed result added to the map leaves it true
     * unless setSuccessful(false) is also called.
     */
    private boolean isSuccessful;

    /**
     * Creates a publication update report.
     *
     * @param publicationId The updated publication identifier.
     */
    public PublicationUpdateReportImpl(final PublicationIdentifier publicationId) {
        this.publicationId = publicationId;
        this.updateResults = new HashMap<UpdateIdentifier, PublicationUpdateResult>();
        // By default, we admit the update to be successful
        isSuccessful = true;
    }

    public void addUpdateResult(final UpdateIdentifier updateIdentifier, final PublicationUpdateResult updateResult) {
        // A second result for the same update identifier replaces the first, since the map is
        // keyed by identifier.
        updateResults.put(updateIdentifier, updateResult);
    }

    @Override
    public void copiedPublicationIdChanged(final PublicationIdentifier copiedPublicationId) {
        // Each callback overwrites the previous value, so the last copied identifier reported
        // wins. The field stays null until the first call.
        this.copiedPublicationId = copiedPublicationId;
    }

    @Override
    public PublicationIdentifier getCopiedPublicationId() {
        return copiedPublicationId;
    }

    @Override
    public PublicationIdentifier getPublicationId() {
        return publicationId;
    }

    @Override
    public Map<UpdateIdentifier, PublicationUpdateResult> getUpdatesResults() {
        // The live map is returned, not a copy, so changes made by the caller show up in this
        // report.
        return updateResults;
    }

    @Override
    public boolean isUpdateSuccessful() {
        return isSuccessful;
    }

    /**
     * Sets the success of an update.
     *
     * @param success the new success of the update. true for a successful update, false otherwise.
     */
    public void setSuccessful(final boolean success) {
        isSuccessful = success;
    }
}
