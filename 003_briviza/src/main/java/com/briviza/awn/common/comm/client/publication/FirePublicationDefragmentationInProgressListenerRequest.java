/*
 * Command that fires the defragmentation in progress listener event, carrying a publication's
 * properties and a progress value read through getProgressValue.
 */
package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Class corresponding to a defragmentation in progress event.
 *
 */
public class FirePublicationDefragmentationInProgressListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -6563028739928058389L;

    /**
     * publication properties
     */
    private final PublicationProperties publicationProperties;

    /**
     * Defragmentation status
     */
    private final int progressValue;

    /**
     * Class constructor.
     *
     * @param publicationProperties
     * @param progressValue
     */
    public FirePublicationDefragmentationInProgressListenerRequest(PublicationProperties publicationProperties,
            int progressValue) {
        // The explicit super call only runs the base constructor that would run anyway; the fields
        // are set after it.
        super();
        this.publicationProperties = publicationProperties;
        // The progress value is kept exactly as passed, with no range check, so a value such as
        // 150 or -1 reaches the receiver unchanged.
        this.progressValue = progressValue;
    }

    /**
     * @return the progressValue
     */
    public int getProgressValue() {
        return progressValue;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        return PublicationListenerName.DEFRAGMENTATION_IN_PROGRESS;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
