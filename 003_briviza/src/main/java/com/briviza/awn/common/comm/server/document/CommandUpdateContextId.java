/*
 * Lightweight command carrying only the new context identifier, which is fixed at construction and
 * exposed through its getter. Unlike the other commands, it declares no typed response parameter.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandUpdateContextId extends AWNLightServerCommand {

	private static final long serialVersionUID = 7017688983681463889L;

	private final String newContextId;

	/**
	 * Command light constructor
	 */
	public CommandUpdateContextId(String newContextId) {
		this.newContextId = newContextId;
	}

	public String getNewContextId() {
		return newContextId;
	}
}
