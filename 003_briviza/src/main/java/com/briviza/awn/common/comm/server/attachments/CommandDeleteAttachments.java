/*
 * Requests deletion of a list of attachments within one publication. Unlike the other attachment
 * commands, it extends AWNLightServerCommand and is declared without a response type parameter.
 * Through AwnClusterizableCommand it exposes a mutable flag, false until set, telling whether the
 * command has to run on the cluster, while the identifiers and the publication stay fixed.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

public class CommandDeleteAttachments extends AWNLightServerCommand implements AwnClusterizableCommand  {

	private static final long serialVersionUID = 561694808864250239L;
	private final List<AWNAttachedDocumentIdentifier> attachmentsIdentifiers;
	private final PublicationProperties publication;
	/**
	 * Starts false, so hasToExecuteOnCluster() reports false until setHasToExecuteOnCluster(true)
	 * is called.
	 */
	private boolean hasToExecuteOnCluster = false;

	public CommandDeleteAttachments(List<AWNAttachedDocumentIdentifier> attachmentsIdentifiers, PublicationProperties publication) {
		this.attachmentsIdentifiers = attachmentsIdentifiers;
		this.publication = publication;
	}

	public List<AWNAttachedDocumentIdentifier> getAttachmentIdentifiers() {
		return this.attachmentsIdentifiers;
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
