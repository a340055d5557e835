/*
 * Answers an anchor-node request with a node identifier and a title, both final and read through
 * getters.
 */
package com.briviza.awn.common.comm.server.airlineAttachments;

import com.briviza.awn.common.api.data.AWNNodeIdentifier;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetAirlineAttachmentAnchorNodeResponse extends AWNServerResponse {

	private static final long serialVersionUID = -3028293822730605518L;
	
	private final AWNNodeIdentifier nodeIdentifier; 
	private final String nodeTitle; 
	
	/**
	 * The identifier comes first and the title second; both are stored as given, with no null
	 * check.
	 */
	public CommandGetAirlineAttachmentAnchorNodeResponse(AWNNodeIdentifier nodeIdentifier, String nodeTitle) {
		this.nodeIdentifier = nodeIdentifier;
		this.nodeTitle = nodeTitle;
	}

	public AWNNodeIdentifier getNodeIdentifier() {
		return nodeIdentifier;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}

}
