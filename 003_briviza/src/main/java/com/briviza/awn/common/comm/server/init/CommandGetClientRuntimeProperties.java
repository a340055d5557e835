package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the client runtime properties.
 * 
 */
public class CommandGetClientRuntimeProperties extends AWNServerCommand<CommandGetClientRuntimePropertiesResponse> {

	/**
	 * Has no fields. Changing this value breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = -2222114058789396258L;

}
