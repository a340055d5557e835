/*
 * Immutable response wrapping the consultation contexts found for CommandGetConsultationContexts.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.AWNConsultationContext;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;

/**
 * Response of the {@link CommandGetConsultationContexts} command.
 */
public class CommandGetConsultationContextsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 8137652496551666705L;

	private final List<AWNConsultationContext> contexts;

	public CommandGetConsultationContextsResponse(List<AWNConsultationContext> contexts) {
		this.contexts = contexts;
	}

	/**
	 * Returns the list given to the constructor itself rather than a copy, so changes made through
	 * it are seen by every holder of this response.
	 */
	public List<AWNConsultationContext> getContexts() {
		return contexts;
	}

}
