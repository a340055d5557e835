/*
 * Immutable response holding raw document XML bytes; the no-argument constructor leaves the
 * content null.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response carrying an extracted document XML content.
 */
public class CommandDocumentXmlExtractionResponse extends AWNServerResponse {

	private final static long serialVersionUID = 3418867062421558479L;

	private final byte[] content;

	public CommandDocumentXmlExtractionResponse() {
		content = null;
	}

	public CommandDocumentXmlExtractionResponse(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" document XML content: ");
		// Decodes the bytes with the platform default charset, and appends the text null when
		// there is no content instead of failing.
		buffer.append(content == null ? null : new String(content));
		return buffer.toString();
	}
}
