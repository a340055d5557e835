/*
 * Immutable response to CommandPrint holding one page of FO content, a view context, flags for the
 * adjacent pages and two lists of blob identifiers. The no-argument constructor builds an empty
 * answer with null content and context, no next or previous page, and empty mutable lists, so the
 * lists are not null on that path.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.DocumentViewContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the {@link CommandPrint} command.
 */
public class CommandPrintResponse extends CommandDocumentResponse {

	private final static long serialVersionUID = 3418867062421558479L;

	private final byte[] documentFOContent;
	/**
	 * Can be handed to the CommandPrint constructor for a later page; a non-null context there
	 * makes that command a non-first extraction.
	 */
	private final DocumentViewContext documentViewContext;

	private final boolean hasNextPage;

	private final boolean hasPreviousPage;

	private final List<String> invalidBlobIdList;

	private final List<String> pdfBlobIdList;

	public CommandPrintResponse() {
		documentFOContent = null;
		documentViewContext = null;
		hasNextPage = false;
		hasPreviousPage = false;
		invalidBlobIdList = new ArrayList<String>();
		pdfBlobIdList = new ArrayList<String>();
	}

	/**
	 * Stores the given lists exactly as passed, so unlike with the no-argument constructor they
	 * may be null here.
	 */
	public CommandPrintResponse(byte[] documentFOContent, DocumentViewContext documentViewContext,
			boolean hasNextPage, boolean hasPreviousPage,
			List<String> invalidBlobIdList,
			List<String> pdfBlobIdList) {
		this.documentFOContent = documentFOContent;
		this.documentViewContext = documentViewContext;
		this.hasNextPage = hasNextPage;
		this.hasPreviousPage = hasPreviousPage;
		this.invalidBlobIdList = invalidBlobIdList;
		this.pdfBlobIdList = pdfBlobIdList;
	}

	public byte[] getDocumentFOContent() {
		return documentFOContent;
	}

	public DocumentViewContext getDocumentViewContext() {
		return documentViewContext;
	}

	public List<String> getInvalidBlobIdList() {
		return invalidBlobIdList;
	}

	public List<String> getPdfBlobIdList() {
		return pdfBlobIdList;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public boolean hasPreviousPage() {
		return hasPreviousPage;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" document view context: ");
		buffer.append(documentViewContext);
		buffer.append(" document FO content: ");
		buffer.append(documentFOContent == null ? null : new String(documentFOContent));
		return buffer.toString();
	}
}
