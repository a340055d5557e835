/*
 * Wraps the filtering configuration returned for a CommandGetSBFilteringInfo request in a single
 * field fixed at construction.
 */
package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.api.data.applicability.SBFilteringConfiguration;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetSBFilteringInfoResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = -4155703716376193408L;
	private final SBFilteringConfiguration sbFilteringConfig;

	public CommandGetSBFilteringInfoResponse(SBFilteringConfiguration sbFilteringConfig) {
		this.sbFilteringConfig = sbFilteringConfig;
	}
	
	/**
	 * Returns the same reference passed to the constructor, which may be null.
	 */
	public SBFilteringConfiguration getSBFiteringConfig() {
		return sbFilteringConfig;
	}
	
}
