/*
 * Wraps the list of accessible attachments returned for CommandGetAllAccessibleAttachments; the
 * list reference is stored and returned as given, so an empty or null list passes through
 * unchanged.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.api.data.attachments.AWNAttachedDocument;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

public class CommandGetAllAccessibleAttachmentsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 4206155846090882376L;
	private final List<AWNAttachedDocument> attachments;

	public CommandGetAllAccessibleAttachmentsResponse(List<AWNAttachedDocument> attachments) {
		this.attachments = attachments;
	}

	public List<AWNAttachedDocument> getAttachments() {
		return attachments;
	}
}
