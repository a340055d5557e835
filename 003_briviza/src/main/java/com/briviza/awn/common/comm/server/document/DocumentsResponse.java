/*
 * Server reply that only extends AWNServerResponse, adding no fields or methods.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response to {@link DocumentsCommand}.
 */
public class DocumentsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
