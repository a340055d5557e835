/*
 * Carries the archive bytes produced by either export command; the array is stored and returned by
 * reference and is never copied.
 */
package com.briviza.awn.common.comm.server.attachments;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandExportAttachmentsResponse extends AWNServerResponse {

	private static final long serialVersionUID = 5754572131427541876L;
	private final byte[] archive;

	public CommandExportAttachmentsResponse(byte[] archive) {
		this.archive = archive;
	}
	
	public byte[] getArchive() {
		return archive;
	}
}
