/*
 * Requests the current filtering configuration; it carries no data, and its reply type is
 * CommandGetSBFilteringInfoResponse.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetSBFilteringInfo extends AWNServerCommand<CommandGetSBFilteringInfoResponse> {
	private static final long serialVersionUID = 4609541976226379999L;
}
