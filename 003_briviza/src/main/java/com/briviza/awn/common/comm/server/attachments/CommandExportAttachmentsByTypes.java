/*
 * Requests an export of attachments chosen by type rather than by id, within one publication. It
 * shares CommandExportAttachmentsResponse with CommandExportAttachments, so both return a byte
 * array archive. The type list and the publication are fixed, and only the cluster-execution flag
 * can change after construction.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.attachments.AWNAttachmentType;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandExportAttachmentsByTypes extends  AWNServerCommand<CommandExportAttachmentsResponse> implements AwnClusterizableCommand  {

	private static final long serialVersionUID = -8357453633500563501L;
	private final PublicationProperties publicationProperties;
	/**
	 * Defaults to false; it is reported by hasToExecuteOnCluster() and changed only through
	 * setHasToExecuteOnCluster.
	 */
	private boolean hasToExecuteOnCluster = false ;
	private final List<AWNAttachmentType> attachmentTypes;

	/**
	 * The type list is kept by reference, not copied.
	 */
	public CommandExportAttachmentsByTypes(List<AWNAttachmentType> attachmentTypes,
			PublicationProperties publicationProperties) {
		this.publicationProperties = publicationProperties;
		this.attachmentTypes = attachmentTypes;
	}

	public List<AWNAttachmentType> getAttachmentTypes() {
		return attachmentTypes;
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
