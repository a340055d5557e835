package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.ContentInformation;
import com.briviza.awn.common.api.data.document.DocumentViewContext;

/**
 * Response containing the result of a request for a document consultation.
 */
public class CommandDocumentConsultationResponse extends CommandDocumentResponse {

	private static final long serialVersionUID = 3418867062421558479L;

	// The content of the current document FO
	private final byte[] documentFOContent;
	// The view context of the returned document FO (current page and offset).
	private final DocumentViewContext documentViewContext;
	// Indicates whether the document to consult has a next page
	private final boolean hasNextPage;
	// Indicates whether the document to consult has a previous page
	private final boolean hasPreviousPage;
	// Information related to the current portion returned on the server (for later requests).
	private final ContentInformation contentInformation;

	/**
	 * Constructs a <i>void</i> response after a request having not been released/executed.
	 */
	public CommandDocumentConsultationResponse() {
		// Void response: both page flags are false and every reference is null, so callers must
		// null-check the FO content and view context.
		this.hasNextPage = false;
		this.hasPreviousPage = false;
		this.documentViewContext = null;
		this.documentFOContent = null;
		this.contentInformation = null;
	}

	/**
	 * Create a new consultation response.
	 * 
	 * @param documentFOContent the content of the current document FO
	 * @param documentViewContext the current document consultation context
	 * @param hasNextPage true if a next page exist
	 * @param hasPreviousPage true if a previous page exists
	 * @param contentInformation content information used on the server
	 */
	public CommandDocumentConsultationResponse(byte[] documentFOContent, DocumentViewContext documentViewContext,
			boolean hasNextPage, boolean hasPreviousPage, ContentInformation contentInformation) {
		// The byte array is kept by reference; the field is final, but the array's contents can
		// still change.
		this.documentFOContent = documentFOContent;
		this.documentViewContext = documentViewContext;
		this.hasNextPage = hasNextPage;
		this.hasPreviousPage = hasPreviousPage;
		this.contentInformation = contentInformation;
	}

	/**
	 * @return the contentInformation
	 */
	public ContentInformation getContentInformation() {
		return contentInformation;
	}

	/**
	 * @return the documentFOContent
	 */
	public byte[] getDocumentFOContent() {
		// Null for a void response; the returned array is the stored one, not a copy.
		return documentFOContent;
	}

	/**
	 * @return the documentViewContext
	 */
	public DocumentViewContext getDocumentViewContext() {
		return documentViewContext;
	}

	/**
	 * Returns {@code true} if a next page exists.
	 * 
	 * @return true if a next page exists
	 */
	public boolean hasNextPage() {
		return hasNextPage;
	}

	/**
	 * Returns {@code true} if a previous page exists.
	 * 
	 * @return true if a previous page exists
	 */
	public boolean hasPreviousPage() {
		return hasPreviousPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(" document view context: ");
		// Appends the view context's toString(), or "null" when it is absent.
		buffer.append(documentViewContext);
		buffer.append(" document FO content: ");
		// A void response prints " document view context: null document FO content: null";
		// otherwise the whole FO content is decoded with the platform default charset.
		buffer.append(documentFOContent == null ? null : new String(documentFOContent));
		return buffer.toString();
	}
}
