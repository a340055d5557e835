/*
 * Pairs a publication with a read-write mode flag, both fixed at construction, to request the
 * accessible attachments of that publication; the reply lists them in a
 * CommandGetAllAccessibleAttachmentsResponse. Like the other attachment commands, it also carries
 * a mutable cluster-execution flag that stays false until set.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get all displayable attachments to this user
 * 
 */
public class CommandGetAllAccessibleAttachments extends
		AWNServerCommand<CommandGetAllAccessibleAttachmentsResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = 4781819164437798L;
	private final PublicationProperties publication;
	/**
	 * Only read by isReadWriteMode(); there is no setter, so the mode cannot change after
	 * construction.
	 */
	private final boolean readWriteMode;
	private boolean hasToExecuteOnCluster = false;

	public CommandGetAllAccessibleAttachments(PublicationProperties publication, boolean readWriteMode) {
		this.publication = publication;
		this.readWriteMode = readWriteMode;
	}

	public PublicationProperties getPublication() {
		return publication;
	}

	@Override
	public boolean hasToExecuteOnCluster() {
		return hasToExecuteOnCluster;
	}

	public boolean isReadWriteMode() {
		return readWriteMode;
	}

	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
