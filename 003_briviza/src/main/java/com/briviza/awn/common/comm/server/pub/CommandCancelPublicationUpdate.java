/*
 * Request naming one publication whose update is to stop, typed to get a
 * CommandCancelPublicationUpdateResponse. The PublicationProperties are fixed at construction; the
 * hasToExecuteOnCluster flag from AwnClusterizableCommand is the only mutable state and is changed
 * through setHasToExecuteOnCluster.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Not execute anymore the update process for this provided publication. 
 * 
 *
 */
public class CommandCancelPublicationUpdate extends
		AWNServerCommand<CommandCancelPublicationUpdateResponse> implements AwnClusterizableCommand {
	
	private static final long serialVersionUID = -1914153679201215471L;

	private final PublicationProperties publicationProperties;
	
	/**
	 * Starts false and only the setter changes it, so running on the cluster must be requested
	 * explicitly.
	 */
	private boolean hasToExecuteOnCluster = false;
	
	public CommandCancelPublicationUpdate(PublicationProperties publication) {
		super();
		this.publicationProperties = publication;
	}

	public PublicationProperties getPublicationProperties() {
		return publicationProperties;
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
