/*
 * Request to defragment a list of publications, typed to be answered by
 * CommandDefragmentPublicationResponse. Because it implements AwnClusterizableCommand, it also
 * carries a mutable flag telling whether it must run on the cluster; the flag starts false and
 * changes only through setHasToExecuteOnCluster.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandDefragmentPublication extends AWNServerCommand<CommandDefragmentPublicationResponse> implements AwnClusterizableCommand {

	private static final long serialVersionUID = -1773501945303056459L;

	private final List<PublicationProperties> publicationProperties;
	/**
	 * Not final and not a constructor argument: it stays false unless set after construction.
	 */
	private boolean hasToExecuteOnCluster = false;

	public CommandDefragmentPublication(List<PublicationProperties> publicationProperties) {
		this.publicationProperties = publicationProperties;
	}

	public List<PublicationProperties> getPublicationProperties() {
		return this.publicationProperties;
	}

	@Override
	public boolean hasToExecuteOnCluster() {
		return this.hasToExecuteOnCluster;
	}

	/* (non-Javadoc)
	 * @see com.briviza.awn.common.api.comm.AwnClusterizableCommand#setHasToExecuteOnCluster(boolean)
	 */
	@Override
	public void setHasToExecuteOnCluster(boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
