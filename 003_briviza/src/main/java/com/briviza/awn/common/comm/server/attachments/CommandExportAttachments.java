/*
 * Requests an export of selected attachments from one publication. The answer is a
 * CommandExportAttachmentsResponse, whose single field is a byte array archive. The attachment id
 * list and the publication are fixed at construction, while the cluster-execution flag required by
 * AwnClusterizableCommand is mutable and starts false.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.attachments.AWNAttachedDocumentIdentifier;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandExportAttachments extends
		AWNServerCommand<CommandExportAttachmentsResponse> implements AwnClusterizableCommand  {
	private static final long serialVersionUID = -7408154732494434106L;
	private boolean hasToExecuteOnCluster = false ;
	private final PublicationProperties publicationProperties;
	private final List<AWNAttachedDocumentIdentifier> attachmentIds;

	/**
	 * Argument order is ids first, then publication, matching CommandDeleteAttachments but
	 * opposite to CommandGetAttachment; both are stored as given.
	 */
	public CommandExportAttachments(List<AWNAttachedDocumentIdentifier> attachmentIds,
			PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
		this.attachmentIds = attachmentIds;
	}

	public List<AWNAttachedDocumentIdentifier> getAttachmentIds() {
		return attachmentIds;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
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
