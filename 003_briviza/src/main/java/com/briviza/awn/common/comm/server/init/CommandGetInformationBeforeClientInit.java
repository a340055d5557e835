package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command sent before the client inits, and requiring only settings or global data.
 * 
 */
public class CommandGetInformationBeforeClientInit extends AWNServerCommand<CommandGetInformationBeforeClientInitResponse> {

	private static final long serialVersionUID = -5538331659169972167L;

	/** The client Jre. */
	private final String clientJre;

	/**
	 * Initialize a new {@link CommandGetInformationBeforeClientInit} instance.
	 * 
	 * @param clientJre
	 *            the client Jre of the current user.
	 */
	public CommandGetInformationBeforeClientInit(String clientJre) {
		// The JRE string is stored untouched, with no parsing or null check. Its format is
		// whatever the caller supplies.
		this.clientJre = clientJre;
	}

	/**
	 * Returns the client jre of the current user
	 * 
	 * @return the client JRE value.
	 */
	public String getClientJre() {
		return clientJre;
	}

}
