/*
 * Requests all airline attachments of one publication, with the reply typed as
 * CommandGetAllAirlineAttachmentsResponse. It also implements the cluster interface, so its
 * cluster flag can be read and changed through that interface.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAllAirlineAttachments extends AWNServerCommand<CommandGetAllAirlineAttachmentsResponse> implements AwnClusterizableCommand {

    
	private static final long serialVersionUID = 1103786920673119421L;
    
	private final PublicationProperties publication;
	private boolean hasToExecuteOnCluster;
	
	/**
	 * The publication is fixed here, while the cluster flag starts false; only
	 * setHasToExecuteOnCluster changes it, so a new command reports false until that setter is
	 * called.
	 */
	public CommandGetAllAirlineAttachments(PublicationProperties publication) {
		this.publication = publication;
		this.hasToExecuteOnCluster = false;
	}
	
	public PublicationProperties getPublication() {
		return publication;
	}

	@Override
	public boolean hasToExecuteOnCluster() {
		return this.hasToExecuteOnCluster;
	}

	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
