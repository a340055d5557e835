/*
 * Wraps the single attachment returned for CommandGetAttachment; getAWNAttachedDocument returns
 * the stored reference, which may be null since the constructor does not check it.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.data.attachments.AWNAttachedDocument;
import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetAttachmentResponse extends AWNServerResponse {

	private static final long serialVersionUID = 3395573945420113339L;
	private final AWNAttachedDocument attachment;

	public CommandGetAttachmentResponse(AWNAttachedDocument attachment) {
		this.attachment = attachment;
	}
    
	public AWNAttachedDocument getAWNAttachedDocument() {
		return attachment;
	}
}
