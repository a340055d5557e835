package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the client properties from a previous session.
 * 
 */
public class CommandRestoreClient extends AWNServerCommand<CommandRestoreClientResponse> {

	private static final long serialVersionUID = 8963604832173322859L;

	/** Is a consultant client. */
	private final boolean isConsultClient;

	/**
	 * Initialize a new {@link CommandRestoreClient} instance.
	 * 
	 * @param isConsultClient
	 *            is a consultant client.
	 */
	public CommandRestoreClient(boolean isConsultClient) {
		// Fixed at construction with no setter, so asking for the other client kind needs a new
		// command.
		this.isConsultClient = isConsultClient;
	}

	/**
	 * Defines if is a consultant client.
	 * 
	 * @return true if it is consultant, otherwise false.
	 */
	public boolean isConsultClient() {
		return isConsultClient;
	}

}
