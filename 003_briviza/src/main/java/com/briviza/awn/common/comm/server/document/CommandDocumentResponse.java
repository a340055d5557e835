/*
 * Common base for responses to document commands, used as CommandDocumentRequest's response bound.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public abstract class CommandDocumentResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
