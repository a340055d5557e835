/*
 * Empty reply to the close consultation session request, holding no fields of its own.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCloseConsultationSessionResponse extends AWNServerResponse {

	private static final long serialVersionUID = -4369926842655950766L;

	public CommandCloseConsultationSessionResponse() {
	}

}
