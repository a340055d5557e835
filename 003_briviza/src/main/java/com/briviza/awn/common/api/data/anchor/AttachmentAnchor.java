/*
 * Ties an anchor identifier to an XQuery string and a node title, plus a server name that starts
 * as "localhost" and is the only value that can change after construction.
 */
package com.briviza.awn.common.api.data.anchor;

import com.briviza.awn.common.api.data.AWNAnchorIdentifier;
import com.briviza.awn.common.api.data.AWNData;

public class AttachmentAnchor implements AWNData {

	private static final long		serialVersionUID	= 6517564968407375479L;
	private final AWNAnchorIdentifier anchorIdentifier;
	/**
	 * Stored as given; nothing here parses or checks the query text.
	 */
	private final String xQuery;
	private final String nodeTitle;
	private String server;

	public AttachmentAnchor(AWNAnchorIdentifier anchorIdentifier,
			String xQuery, String nodeTitle) {
		super();
		this.anchorIdentifier = anchorIdentifier;
		this.xQuery = xQuery;
		this.nodeTitle = nodeTitle;
		this.server = "localhost";
	}
	
	public AWNAnchorIdentifier getAnchorIdentifier() {
		return anchorIdentifier;
	}
	
	public String getNodeTitle() {
		return nodeTitle;
	}

	public String getServer() {
		return server;
	}

	public String getXQuery() {
		return xQuery;
	}

	/**
	 * Replaces the "localhost" default with no check on the value.
	 */
	public void setServer(String server) {
		this.server = server;
	}

}
