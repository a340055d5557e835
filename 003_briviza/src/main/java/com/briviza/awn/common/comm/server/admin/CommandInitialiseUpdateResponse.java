/*
 * Response that returns the list of publication data passed to its constructor. The list reference
 * is kept as given, with no copy and no null check.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandInitialiseUpdateResponse extends AWNServerResponse {
    private static final long serialVersionUID = 1L;
    private final List<PublicationData> publciationsToUpdate;

    public CommandInitialiseUpdateResponse( final List<PublicationData> publicationsData ) {
        this.publciationsToUpdate = publicationsData;
    }

    public List<PublicationData> getPublciationsToUpdate() {
        return this.publciationsToUpdate;
    }


}
