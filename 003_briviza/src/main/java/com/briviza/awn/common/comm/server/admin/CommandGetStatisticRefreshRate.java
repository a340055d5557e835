/*
 * Empty request for the statistic refresh rate. Its reply type,
 * CommandGetStatisticRefreshRateResponse, returns the rate as an int.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Retrieves statistic refresh rate from the server.
 * 
 *
 */
public class CommandGetStatisticRefreshRate extends AWNServerCommand<CommandGetStatisticRefreshRateResponse> {

	private static final long serialVersionUID = -4044097793099020172L;

	public CommandGetStatisticRefreshRate() {
		super();
	}
}
