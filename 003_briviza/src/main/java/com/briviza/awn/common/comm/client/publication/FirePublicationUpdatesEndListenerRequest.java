package com.briviza.awn.common.comm.client.publication;

import com.briviza.awn.common.api.data.document.PublicationProperties;

import java.util.List;

/**
 * Class corresponding publication update end event.
 *
 */
public class FirePublicationUpdatesEndListenerRequest extends FirePublicationListenerAbstractRequest {

    /**
     * This value matches FirePublicationUpdateEndListenerRequest, but serialization checks it per
     * class, so the two do not clash.
     */
    private static final long serialVersionUID = 6139520838581899545L;

    /**
     * publication properties
     */
    private final List<PublicationProperties> publicationProperties;

    /**
     * Publication Update End Listener Constructor.
     */
    public FirePublicationUpdatesEndListenerRequest(List<PublicationProperties> publicationProperties) {
        this.publicationProperties = publicationProperties;
    }

    @Override
    public PublicationListenerName getPublicationListenerName() {
        // This is the same name as the single publication update end request, so the receiver must
        // check the type to find the list.
        return PublicationListenerName.PUBLICATION_UPDATE_END;
    }

    /**
     * Always null: this event concerns several publications, see {@link #getPublicationsProperties()}.
     */
    @Override
    public PublicationProperties getPublicationProperties() {
        return null;
    }

    /**
     * This returns the list given to the constructor by reference; it may be null or empty, and
     * changes through it show in the request.
     */
    public List<PublicationProperties> getPublicationsProperties() {
        return this.publicationProperties;
    }

}
