/*
 * Response that carries a list of PublicationData, set once in the constructor and returned by
 * getPublicationPropertiesList. The list reference is kept as passed in, with no copy or null
 * check. So within one JVM, a caller who changes the list after building the response also changes
 * what the getter returns.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class PublicationListResponse extends AWNServerResponse {

    private static final long serialVersionUID = 3790946208575840108L;

    private final List<PublicationData> publicationPropertiesList;

    /**
     * Create a PublicationListResponse
     *
     * @param publicationPropertiesList
     *            Publications the system contains
     */
    public PublicationListResponse( final List<PublicationData> publicationPropertiesList ) {
        this.publicationPropertiesList = publicationPropertiesList;

    }

    /**
     * @return Publication the system contains
     */
    public List<PublicationData> getPublicationPropertiesList() {
        return this.publicationPropertiesList;
    }

}
