/*
 * Holds the anchor list for CommandGetAttachmentAnchors; unlike the other responses here, its
 * field is not final, so the list can be replaced after construction.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.data.anchor.AttachmentAnchor;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetAttachmentAnchorsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 2551734293574519669L;
	private List<AttachmentAnchor> attachmentAnchors;

	public CommandGetAttachmentAnchorsResponse(
			List<AttachmentAnchor> attachmentAnchors) {
		this.attachmentAnchors = attachmentAnchors;
	}
	
	public List<AttachmentAnchor> getAttachmentAnchors() {
		return attachmentAnchors;
	}

	/**
	 * Swaps in a new list reference, which later getter calls return.
	 */
	public void setAttachmentAnchors(List<AttachmentAnchor> attachmentAnchors) {
		this.attachmentAnchors = attachmentAnchors;
	}

}
