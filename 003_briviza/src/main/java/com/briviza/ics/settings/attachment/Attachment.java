package com.briviza.ics.settings.attachment;

import com.briviza.ics.attachment.AttachmentDefinitionManager;
import com.briviza.ics.basicservices.interfaces.data.administration.AttachmentDefinition;

/**
 * Utility access to attachment definitions.
 */
public final class Attachment {

    /** Constructor. */
    private Attachment() {
        super();
    }

    /**
     * Gets the attachment definition with a given id.
     * 
     * @param attachmentDefinitionId
     *            The attachment definition id.
     * @return The attachment definition.
     */
    public static AttachmentDefinition
        getAttachmentDefinition(final int attachmentDefinitionId) {
        // Delegates to the shared manager instance. What comes back for an unknown id depends on
        // that manager.
        return AttachmentDefinitionManager.getInstance()
            .getAttachmentDefinition(attachmentDefinitionId);
    }
}
