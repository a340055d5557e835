/*
 * Identifies one modification within one update of a publication and asks for its details. The
 * reply type is CommandGetUpdateModificationDetailsResponse. All three values are final and are
 * set only in the constructor.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * 
 * Get details of a modification of an update.
 *
 */
public class CommandGetUpdateModificationDetails extends AWNServerCommand<CommandGetUpdateModificationDetailsResponse> {

    private static final long serialVersionUID = 4789178130945905861L;
    private final PublicationProperties publicationProperties;
    private final String updateId;
    private final String modificationId;


    /**
     * Arguments go updateId then modificationId. Both are Strings, so passing them in the wrong
     * order still compiles.
     */
    public CommandGetUpdateModificationDetails(PublicationProperties publicationProperties, String updateId, String modificationId) {
        super();
        this.publicationProperties = publicationProperties;
        this.updateId = updateId;
        this.modificationId = modificationId;

    }


    public String getModificationId() {
        return modificationId;
    }


    public PublicationProperties getPublicationProperties() {
        return publicationProperties;
    }


    public String getUpdateId() {
        return updateId;
    }
}
