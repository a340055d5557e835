/*
 * Records a viewer position in a document, a page number and the current form identifier, with a
 * copy constructor and value-based equality.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;

public class DocumentViewContext implements Serializable {

	private static final long serialVersionUID = -4639006320118273448L;

	private int page;
	private String currentFormIdentifier;

	public DocumentViewContext() {
		super();
	}

	public DocumentViewContext(DocumentViewContext from) {
		super();
		this.page = from.page;
		this.currentFormIdentifier = from.currentFormIdentifier;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DocumentViewContext) {
			DocumentViewContext other = (DocumentViewContext) o;
			// Pages must match, and form identifiers must both be null or equal strings.
			return page == other.page
					&& ((currentFormIdentifier == null && other.currentFormIdentifier == null) || (currentFormIdentifier != null && currentFormIdentifier.equals(other.currentFormIdentifier)));
		}
		return false;
	}

	/** @return the currentFormIdentifier */
	public String getCurrentFormIdentifier() {
		return currentFormIdentifier;
	}

	/** @return the page */
	public int getPage() {
		return page;
	}

	@Override
	public int hashCode() {
		// The page alone is the hash; it is consistent with equals, since equal contexts always
		// share a page.
		return page;
	}

	/**
	 * @param currentFormIdentifier
	 *            the currentFormIdentifier to set
	 */
	public void setCurrentFormIdentifier(final String currentFormIdentifier) {
		this.currentFormIdentifier = currentFormIdentifier;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(final int page) {
		this.page = page;
	}

	public String toString() {
		return "DocumentViewContext[document page=" + page + ", form id=" + currentFormIdentifier + "]";
	}

}
