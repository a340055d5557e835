/*
 * Requests one airline attachment, named by a publication, an attached-document identifier and an
 * anchor identifier, with the reply typed as CommandGetAirlineAttachmentResponse. All three values
 * are final, set in the constructor and read back through getters.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNAnchorIdentifier;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAirlineAttachment extends AWNServerCommand<CommandGetAirlineAttachmentResponse> {

    
	private static final long serialVersionUID = -1013072771434161312L;
    
    /**
     * Exposed through getAirlineAttachmentIdentifier, so callers never see this field's own name.
     */
    private final AWNAttachedDocumentIdentifier aDIdentifier;
    /**
     * Typed as an anchor identifier despite its name, and getNodeIdentifier returns that same
     * type.
     */
    private final AWNAnchorIdentifier nodeIdentifier;
    private final PublicationProperties publication;
    
    /**
     * The parameter order is publication, attachment identifier, anchor, which differs from the
     * field order; the types all differ, so a mix-up is caught at compile time.
     */
    public CommandGetAirlineAttachment(PublicationProperties publication, AWNAttachedDocumentIdentifier airlineAttachmentIdentifier, AWNAnchorIdentifier nodeIdentifier) {
        this.publication = publication;
        this.aDIdentifier = airlineAttachmentIdentifier;
        this.nodeIdentifier = nodeIdentifier;
    }

    public AWNAttachedDocumentIdentifier getAirlineAttachmentIdentifier() {
        return aDIdentifier;
    }

    public AWNAnchorIdentifier getNodeIdentifier() {
        return nodeIdentifier;
    }

    public PublicationProperties getPublication() {
        return publication;
    }
}
