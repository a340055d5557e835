/*
 * Carries three flags from client to server in a request whose typed response is
 * CommandGetAllBundleIdentifiersClientResponse. The flags are set in the constructor and only read
 * back through getters, so the command never changes after it is built.
 */
package com.briviza.awn.common.comm.server.plugins;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetAllBundleIdentifiersClient extends
		AWNServerCommand<CommandGetAllBundleIdentifiersClientResponse> {

	private static final long serialVersionUID = -1194467665094632826L;

	/**
	 * All three flags are final, so a caller needing other values must build a new command.
	 */
	private final boolean onlyKernelPlugins;
	private final boolean isPubChoiceClient;
	private final boolean isRestarting;
	
	public CommandGetAllBundleIdentifiersClient(boolean onlyKernelPlugins, boolean isPubChoiceClient, boolean isRestarting) {
		super();
		this.onlyKernelPlugins = onlyKernelPlugins;
		this.isPubChoiceClient = isPubChoiceClient;
		this.isRestarting = isRestarting;
	}

	/**
	 * @return the onlyKernelPlugins
	 */
	public boolean getOnlyKernelPlugins() {
		return onlyKernelPlugins;
	}

	/**
	 * @return the isPubChoiceClient
	 */
	public boolean isPubChoiceClient() {
		return isPubChoiceClient;
	}

	/**
	 * @return the isRestarting
	 */
	public boolean isRestarting() {
		return isRestarting;
	}

}
