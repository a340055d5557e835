/*
 * Pairs an attachment with its publication to request the anchors inside it; the reply lists them
 * as AttachmentAnchor entries. Unlike CommandGetAttachment, it takes a whole AttachedDocument
 * rather than an identifier, with the attachment before the publication. Both fields are fixed,
 * and the cluster-execution flag is mutable and starts false.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.attachments.AttachedDocument;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * This command is used to get all anchors defined in an attachment.
 * 
 */

public class CommandGetAttachmentAnchors extends
		AWNServerCommand<CommandGetAttachmentAnchorsResponse> implements
		AwnClusterizableCommand {

	private static final long serialVersionUID = -4066100640599847875L;
	/**
	 * Returned by hasToExecuteOnCluster() and changed only by its setter.
	 */
	private boolean hasToExecuteOnCluster = false;
	private final AttachedDocument attachment;
	private final PublicationProperties publication;

	public CommandGetAttachmentAnchors(AttachedDocument attachment, PublicationProperties publication) {
		this.attachment = attachment;
		this.publication = publication;
	}

	public AttachedDocument getAttachment() {
		return attachment;
	}

	public PublicationProperties getPublication() {
		return publication;
	}

	@Override
	public boolean hasToExecuteOnCluster() {
		return hasToExecuteOnCluster;
	}
	
	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
