/*
 * Reply carrying one int progress value for a defragmentation.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationDefragmentationProgressResponse extends AWNServerResponse {

	private static final long serialVersionUID = 2660559165749924544L;

	/**
	 * The constructor applies no bounds, so any int, negative or large, is passed through
	 * unchanged.
	 */
	private final int progressValue;

	public CommandGetPublicationDefragmentationProgressResponse(final int progressValue) {
		this.progressValue = progressValue;
	}

	public int getProgressValue() {
		return this.progressValue;
	}

}
