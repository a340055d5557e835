/*
 * Reply carrying one int progress value for a publication initialization.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationInitializationProgressResponse extends AWNServerResponse {

	private static final long serialVersionUID = 5268377365792303023L;

	/**
	 * The constructor applies no bounds, so any int, negative or large, passes through unchanged.
	 */
	private final int progressValue;

	public CommandGetPublicationInitializationProgressResponse(final int progressValue) {
		this.progressValue = progressValue;
	}

	public int getProgressValue() {
		return this.progressValue;
	}

}
