/*
 * Command carrying a single string to be saved, answered by CommandSaveUrlParamResponse; the
 * string is held exactly as passed.
 */
package com.briviza.awn.common.comm.server.url;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandSaveUrlParam extends AWNServerCommand<CommandSaveUrlParamResponse>{


	private static final long serialVersionUID = 2843189678451785085L;
	// =========================== ATTRIBUTES ==============================


	private final String encodedParam;
	
	// =========================== CONSTRUCTORS ============================

	public CommandSaveUrlParam(String encodedParam){
		// No decoding or validation happens here, so whatever format the caller used reaches the
		// server unchanged.
		this.encodedParam = encodedParam;
	}

	// ============================== METHODS ==============================


	//~ Getters and setters ----------------------------------------------------------------------------


	public String getEncodedParam() {
		return encodedParam;
	}
	

}
