package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the documents variables on startup.
 * 
 */
public class CommandRestoreVariables extends AWNServerCommand<CommandRestoreVariablesResponse> {

	/**
	 * Has no fields. Changing this value breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = -8148603735550597910L;

}
