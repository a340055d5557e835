/*
 * Carries a document release request whose context identifier and publication reference are both
 * read through the stored document reference, with optional additional FO alongside. It is filled
 * through setters after default construction and is answered by CommandDocumentReleaseResponse.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.AdditionalFo;
import com.briviza.awn.common.api.data.document.DocumentReference;
import com.briviza.awn.common.api.data.document.PublicationReference;

/**
 * Document release command.
 */
public class CommandDocumentRelease extends CommandDocumentRequest<CommandDocumentReleaseResponse> {

	private static final long serialVersionUID = -4620534794506636646L;

	private DocumentReference documentReference;

	/** Additional formatting objects */
	private AdditionalFo additionalFo;

	@Override
	public AdditionalFo getAdditionalFo() {
		return additionalFo;
	}

	@Override
	public String getContextIdentifier() {
		// Returns null instead of failing while no document reference has been set, so callers
		// must handle a missing context; getPublicationReference uses the same guard.
		if (documentReference != null) {
			return documentReference.getContextId();
		}
		return null;
	}

	public DocumentReference getDocumentReference() {
		return documentReference;
	}

	@Override
	public PublicationReference getPublicationReference() {
		if (documentReference != null) {
			return documentReference.getPublicationReference();
		}
		return null;
	}

	public void setAdditionalFo(AdditionalFo additionalFo) {
		this.additionalFo = additionalFo;
	}

	public void setDocumentReference(DocumentReference documentReference) {
		this.documentReference = documentReference;
	}

}
