/*
 * Server command that bundles an update request and is answered by a CommandExecuteUpdateResponse.
 * It holds the UpdateFile list, an AWNUpdateMode, the PublicationData list and three boolean
 * options. Every value is final and set once in the constructor, and each getter returns the
 * stored reference or flag as given.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.publication.PublicationData;
import com.briviza.awn.common.api.data.update.UpdateFile;
import com.briviza.awn.common.api.listener.publication.AWNUpdateMode;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * A update order from a client to the server, carrying the update files and the publications to update.
 * 
 *
 */
public class CommandExecuteUpdate extends AWNServerCommand<CommandExecuteUpdateResponse> {
	private static final long serialVersionUID = 1L;
	
	private final AWNUpdateMode updateMode;
	private final List<UpdateFile> updateFiles;
	/**
	 * Despite its name, this list holds PublicationData elements, not PublicationProperties.
	 */
	private final List<PublicationData> publicationPropertiesList;
	private final boolean commandClientSync;
	private final boolean automaticSwitch;
	private final boolean isUpload;
	
	/**
	 * The parameter order differs from the field order, with the files first and the mode second.
	 * The three booleans are positional, so swapping two of them still compiles.
	 */
	public CommandExecuteUpdate(List<UpdateFile> updateFiles, AWNUpdateMode updateMode, List<PublicationData> publicationPropertiesList, boolean commandClientSync, boolean automaticSwitch, boolean isUpload) {
		this.updateFiles = updateFiles;
		this.updateMode = updateMode;
		this.publicationPropertiesList = publicationPropertiesList;
		this.commandClientSync = commandClientSync;
		this.automaticSwitch = automaticSwitch;
		this.isUpload = isUpload;
	}

	public List<PublicationData> getPublicationPropertiesList() {
		return publicationPropertiesList;
	}

	public List<UpdateFile> getUpdateFiles() {
		return updateFiles;
	}

	public AWNUpdateMode getUpdateMode() {
		return updateMode;
	}

	public boolean isAutomaticSwitch() {
		return automaticSwitch;
	}

	public boolean isCommandClientSync() {
		return commandClientSync;
	}

	public boolean isUpload() {
		return isUpload;
	}
	
	

}
