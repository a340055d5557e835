/*
 * Reply carrying a publication status as a plain String.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetPublicationStatusResponse extends AWNServerResponse {

	private static final long serialVersionUID = 6038309277722649973L;

	private final String status;

	public CommandGetPublicationStatusResponse(final String status) {
		this.status = status;
	}

	/**
	 * Exposes the status field under the name getPublicationStatus, not getStatus.
	 */
	public String getPublicationStatus() {
		return this.status;
	}

}
