/*
 * Parameterless request for the publications found only in the database, answered by
 * CommandGetOnlyInDBPublicationListResponse.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetOnlyInDBPublicationList extends AWNServerCommand<CommandGetOnlyInDBPublicationListResponse> {

	private static final long serialVersionUID = 7237246589400420173L;

	public CommandGetOnlyInDBPublicationList() {
	}

}
