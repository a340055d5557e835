/*
 * Empty request for the performance statistic refresh rate. Its reply type,
 * CommandGetPerformanceStatisticRefreshRateResponse, carries the value back as an int.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Retrieves performance statistic refresh rate from the server.
 * 
 *
 */
public class CommandGetPerformanceStatisticRefreshRate extends AWNServerCommand<CommandGetPerformanceStatisticRefreshRateResponse> {

	private static final long serialVersionUID = -561850932324125987L;

	public CommandGetPerformanceStatisticRefreshRate() {
		super();
	}
}
