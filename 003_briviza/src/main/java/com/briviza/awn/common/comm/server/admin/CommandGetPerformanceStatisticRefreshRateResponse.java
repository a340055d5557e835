/*
 * Final, immutable carrier of a single int refresh rate. The class cannot be subclassed, and the
 * value is fixed in the constructor.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Performance statistic refresh rate response
 */
public final class CommandGetPerformanceStatisticRefreshRateResponse extends AWNServerResponse {

	private static final long serialVersionUID = -3776396539510987084L;

	/**
	 * No unit or range check is made, so zero or negative values are kept as passed.
	 */
	private final int refreshRate;
	
	public CommandGetPerformanceStatisticRefreshRateResponse(int refreshRate) {
		super();
		this.refreshRate = refreshRate;
	}

	public int getRefreshRate() {
		return refreshRate;
	}
	
}
