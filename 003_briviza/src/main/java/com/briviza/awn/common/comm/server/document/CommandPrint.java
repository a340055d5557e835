/*
 * Describes one page request in a paged FO print extraction of a document. Whether the request is
 * the first one depends only on the view context given at construction. Without a context, the
 * command reports a first extraction and page 0. With one, the page number and current form
 * identifier are read from that context. The document reference, additional FO, applicability
 * filter, container mode, page size and sbFilteringActivation are set afterwards through setters.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.applicability.ApplicabilityPropertiesList;
import com.briviza.awn.common.api.data.document.AdditionalFo;
import com.briviza.awn.common.api.data.document.DocumentReference;
import com.briviza.awn.common.api.data.document.DocumentViewContext;
import com.briviza.awn.common.api.data.document.PublicationReference;

/**
 * This command requests a paged FO extraction of a document for printing.
 */
public class CommandPrint extends CommandDocumentRequest<CommandPrintResponse> {

	private static final long serialVersionUID = -317318327660434661L;

	/**
	 * Current view context of the document, null on the first extraction
	 */
	private final DocumentViewContext documentViewContext;

	/**
	 * The document reference
	 */
	private DocumentReference documentReference;
	/**
	 * The additional FO to add
	 */
	private AdditionalFo additionalFo;

	/**
	 * Applicability filter
	 */
	private ApplicabilityPropertiesList applicability;

	/**
	 * Flag indicating if the command is in container mode.
	 */
	private boolean containerMode;

	/**
	 * Null is a valid value here and is set explicitly by the no-argument constructor, so readers
	 * must handle it before unboxing.
	 */
	private Boolean sbFilteringActivation;

	/**
	 * Stays 0 unless setPageSize is called; no constructor sets it.
	 */
	private int pageSize;

	public CommandPrint() {
		this.documentViewContext = null;
		containerMode = false;
		setSbFilteringActivation(null);
	}

	/**
	 * Leaves containerMode false and sbFilteringActivation null through the field defaults, which
	 * matches the no-argument constructor.
	 */
	public CommandPrint(DocumentViewContext documentViewContext) {
		this.documentViewContext = documentViewContext;
	}

	@Override
	public AdditionalFo getAdditionalFo() {
		return additionalFo;
	}

	public ApplicabilityPropertiesList getApplicability() {
		return applicability;
	}

	/**
	 * Returns if this is a container mode
	 */
	public boolean getContainerMode() {
		return containerMode;
	}

	@Override
	public String getContextIdentifier() {
		if (documentReference == null) {
			return null;
		}
		return documentReference.getContextId();
	}

	/**
	 * Yields null on the first extraction, when there is no view context to read the form from.
	 */
	public String getCurrentFormIdentifier() {
		String result = null;
		if (documentViewContext != null) {
			result = documentViewContext.getCurrentFormIdentifier();
		}
		return result;
	}

	public DocumentReference getDocumentReference() {
		return documentReference;
	}

	/**
	 * @return the documentViewContext
	 */
	public DocumentViewContext getDocumentViewContext() {
		return documentViewContext;
	}

	/**
	 * Defaults to 0 when there is no view context; otherwise the page is read from the context, so
	 * a context on page 3 yields 3.
	 */
	public int getPageNumber() {
		int pageNumber = 0;
		if (documentViewContext != null) {
			pageNumber = documentViewContext.getPage();
		}
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public PublicationReference getPublicationReference() {
		if (documentReference == null) {
			return null;
		}
		return documentReference.getPublicationReference();
	}

	public Boolean getSbFilteringActivation() {
		return sbFilteringActivation;
	}

	/**
	 * Indicates if this is the first page extraction
	 */
	public boolean isFirstExtraction() {
		return documentViewContext == null;
	}

	public void setAdditionalFo(AdditionalFo additionalFo) {
		this.additionalFo = additionalFo;
	}

	public void setApplicability(ApplicabilityPropertiesList applicability) {
		this.applicability = applicability;
	}

	public void setContainerMode(boolean containerMode) {
		this.containerMode = containerMode;
	}

	public void setDocumentReference(DocumentReference documentReference) {
		this.documentReference = documentReference;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSbFilteringActivation(Boolean sbFilteringActivation) {
		this.sbFilteringActivation = sbFilteringActivation;
	}

}
