/*
 * Carries one int refresh rate set at construction. Unlike the performance variant, this class is
 * not final and may be subclassed.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Statistic refresh rate response
 */
public class CommandGetStatisticRefreshRateResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = -4836184327007440349L;

	private final int refreshRate;
	
	public CommandGetStatisticRefreshRateResponse(int refreshRate) {
		super();
		this.refreshRate = refreshRate;
	}

	public int getRefreshRate() {
		return refreshRate;
	}
	
}
