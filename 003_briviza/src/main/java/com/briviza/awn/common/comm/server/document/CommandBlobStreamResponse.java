/*
 * Server reply with no own fields, relying entirely on AWNServerResponse for its content.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response to {@link CommandBlobStream}.
 */
public class CommandBlobStreamResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
