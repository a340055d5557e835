/*
 * Request carrying a list of PublicationProperties whose status is to change, typed to get a
 * CommandChangePublicationStatusResponse. Instead of a cluster flag it carries a commandClientSync
 * flag, which the constructor sets to false and only the setter can change.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

public class CommandChangePublicationStatus extends
		AWNServerCommand<CommandChangePublicationStatusResponse> {

	private static final long serialVersionUID = -108009783055876879L;

	private final List<PublicationProperties> publicationProperties;
	
	private boolean commandClientSync;

	public CommandChangePublicationStatus(List<PublicationProperties> publicationProperties) {
		this.publicationProperties = publicationProperties;
		// Repeats the boolean default so the starting value is visible in the constructor.
		this.commandClientSync = false;
	}

	public List<PublicationProperties> getPublicationProperties() {
		return publicationProperties;
	}

	/**
	 * @return the commandClientSync
	 */
	public boolean isCommandClientSync() {
		return commandClientSync;
	}

	/**
	 * @param commandClientSync the commandClientSync to set
	 */
	public void setCommandClientSync(boolean commandClientSync) {
		this.commandClientSync = commandClientSync;
	}

	
	
}
