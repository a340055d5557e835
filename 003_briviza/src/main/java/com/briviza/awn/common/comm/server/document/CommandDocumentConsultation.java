package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.AdditionalFo;
import com.briviza.awn.common.api.data.document.DocumentReference;
import com.briviza.awn.common.api.data.document.PublicationReference;

/**
 * Command dedicated to document consultation.
 * 
 */
public class CommandDocumentConsultation extends CommandDocumentRequest<CommandDocumentConsultationResponse> {

	private static final long serialVersionUID = -317318327660434661L;
	// The reference to the target document
	private DocumentReference documentReference;
	private AdditionalFo additionalFo;
	private int page;

	/**
	 * @return the additionalFo
	 * @see com.briviza.awn.common.comm.server.document.CommandDocumentRequest#getAdditionalFo()
	 */
	@Override
	public AdditionalFo getAdditionalFo() {
		return additionalFo;
	}

	/**
	 * @return the contextId
	 * @see com.briviza.awn.common.comm.server.document.CommandDocumentRequest#getContextIdentifier()
	 */
	@Override
	public String getContextIdentifier() {
		// Without a document reference there is no context, so null is returned instead of
		// throwing.
		if (documentReference == null) {
			return null;
		}
		// Read from the current reference on every call, so a later setDocumentReference changes
		// the result.
		return documentReference.getContextId();
	}

	/**
	 * @return the documentReference
	 */
	public DocumentReference getDocumentReference() {
		return documentReference;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		// Returns 0 when setPage was never called.
		return page;
	}

	/**
	 * @return the publicationReference
	 * @see com.briviza.awn.common.comm.server.document.CommandDocumentRequest#getPublicationReference()
	 */
	@Override
	public PublicationReference getPublicationReference() {
		// Same null guard as for the context identifier.
		if (documentReference == null) {
			return null;
		}
		return documentReference.getPublicationReference();
	}

	/**
	 * @param additionalFo the additionalFo to set
	 */
	public void setAdditionalFo(AdditionalFo additionalFo) {
		this.additionalFo = additionalFo;
	}

	/**
	 * @param documentReference the documentReference to set
	 */
	public void setDocumentReference(DocumentReference documentReference) {
		// Replacing the reference also changes what getContextIdentifier and
		// getPublicationReference return.
		this.documentReference = documentReference;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

}
