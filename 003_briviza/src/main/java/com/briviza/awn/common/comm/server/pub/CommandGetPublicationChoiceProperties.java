package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Request to obtain the server publication choice properties.
 */
public class CommandGetPublicationChoiceProperties extends AWNServerCommand<CommandGetPublicationChoicePropertiesResponse> {

	private static final long serialVersionUID = -1705741072897091366L;

	/**
	 * Takes no parameters; the response carries both the properties and the settings version.
	 */
	public CommandGetPublicationChoiceProperties() {
	}

}
