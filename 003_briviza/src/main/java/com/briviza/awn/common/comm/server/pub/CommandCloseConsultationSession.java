/*
 * Parameterless request to close a consultation session, tied to
 * CommandCloseConsultationSessionResponse through the AWNServerCommand type parameter.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCloseConsultationSession extends AWNServerCommand<CommandCloseConsultationSessionResponse> {

	private static final long serialVersionUID = 9095491797290230778L;

	public CommandCloseConsultationSession() {
	}

}
