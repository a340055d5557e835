/*
 * Asks for the applicability list of one context, identified only by the context id given at
 * construction; the reply is a CommandListApplicabilityResponse.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandListApplicability extends AWNServerCommand<CommandListApplicabilityResponse> {
	private static final long serialVersionUID = 220076465739676024L;
	private final String contextId;
	
	public CommandListApplicability(String contextId) {
		this.contextId = contextId;
	}

	public String getContextId() { 
		return contextId;
	}

}
