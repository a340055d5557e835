/*
 * Command that fires the update in progress listener event, carrying a publication's properties,
 * the update mode and a progress value; the mode and progress getters exist only on this class,
 * not on the base.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;

/**
 * Publication Update In Progress Event Listener Request.
 */
public class FirePublicationUpdateInProgressListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -828914073960093301L;

    /**
     * Progress value in percentage.
     */
    private final int progressValue;

    /**
     * Publication update mode.
     */
    private final AWNUpdateMode updateMode;

    /**
     * Publication properties.
     */
    private final PublicationProperties publicationProperties;

    /**
     * Publication Update In Progress Event Listener Constructor.
     */
    public FirePublicationUpdateInProgressListenerRequest(AWNUpdateMode updateMode,
            PublicationProperties publicationProperties, int progressValue) {
        // The constructor takes the mode first and the progress last, unlike the defragmentation
        // in progress request, which takes properties then progress; none of the three values is
        // checked, so a progress of -1 or 150 passes through unchanged.
        this.publicationProperties = publicationProperties;
        this.progressValue = progressValue;
        this.updateMode = updateMode;
    }

    /**
     * @return the progressValue
     */
    public int getProgressValue() {
        return progressValue;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.UPDATE_IN_PROGRESS;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

    /**
     * @return the updateMode
     */
    public AWNUpdateMode getUpdateMode() {
        return updateMode;
    }

}
