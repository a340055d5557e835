/*
 * Requests a single attachment, named by its identifier, from one publication; the reply type
 * CommandGetAttachmentResponse wraps the attachment found. The identifier and publication are
 * fixed, while the cluster-execution flag from AwnClusterizableCommand starts false and can be
 * changed by setHasToExecuteOnCluster.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAttachment extends AWNServerCommand<CommandGetAttachmentResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 7112772978523774974L;
	private final AWNAttachedDocumentIdentifier identifier;
	private boolean hasToExecuteOnCluster = false;
	private final PublicationProperties publication;

	/**
	 * The constructor takes the publication first and the identifier second, the reverse of the
	 * delete and export commands.
	 */
	public CommandGetAttachment(PublicationProperties publication, AWNAttachedDocumentIdentifier identifier) {
		this.identifier = identifier;
		this.publication = publication;
	}

	public AWNAttachedDocumentIdentifier getIdentifier() {
		return identifier;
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
