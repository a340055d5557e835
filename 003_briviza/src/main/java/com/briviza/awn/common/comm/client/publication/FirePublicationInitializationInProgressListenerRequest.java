package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Initialization In Progress Event Listener.
 */
public class FirePublicationInitializationInProgressListenerRequest extends FirePublicationListenerAbstractRequest {

    private static final long serialVersionUID = -4358197605133328712L;

    /**
     * The percentage of the current initialization progress.
     */
    private final int progressValue;

    /**
     * The associated publication properties.
     */
    private final PublicationProperties publicationProperties;

    /**
     * Initialization In Progress Event Listener Constructor.
     */
    public FirePublicationInitializationInProgressListenerRequest(PublicationProperties publicationProperties,
            int progressValue) {
        this.publicationProperties = publicationProperties;
        // The progress is stored as given, so a value outside 0 to 100 reaches the receiver
        // unchanged.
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
        // The progress is not part of the name; read it with getProgressValue.
        return PublicationListenerName.INITIALIZATION_IN_PROGRESS;
    }

    @Override
    public PublicationProperties getPublicationProperties() {
        return this.publicationProperties;
    }

}
