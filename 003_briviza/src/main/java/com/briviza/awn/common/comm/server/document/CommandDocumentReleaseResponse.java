package com.briviza.awn.common.comm.server.document;

/**
 * Response of the {@link CommandDocumentRelease} command.
 */
public class CommandDocumentReleaseResponse extends CommandDocumentResponse {

	/**
	 * Adds no fields; it exists so the release command has its own typed response.
	 */
	private static final long serialVersionUID = 8789670151018362336L;
}
