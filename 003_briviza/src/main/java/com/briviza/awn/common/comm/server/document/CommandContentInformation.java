package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.ContentInformation;
import com.briviza.awn.common.api.data.document.ContentReference;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command requesting {@link ContentInformation} based on a {@link ContentReference}(document or blob).
 * 
 */
public class CommandContentInformation extends AWNServerCommand<CommandContentInformationResponse> {

	private static final long serialVersionUID = -4815487628026912518L;
	// The context of querying (blob, document...)
	private ContentInformation.ContextType context = ContentInformation.ContextType.NONE;
	/**
	 * Null until setXquery is called; the string is stored unchecked.
	 */
	private String xquery;
	/**
	 * Explicit null, the same as the field default; stays null until setViewerId is called.
	 */
	private String viewerId = null;
	// The reference to the content (document, blob...)
	private ContentReference contentReference;

	/**
	 * @return the contentReference
	 */
	public ContentReference getContentReference() {
		// Null until setContentReference is called; no constructor sets it.
		return contentReference;
	}

	/**
	 * @return the context
	 */
	public ContentInformation.ContextType getContext() {
		// Returns NONE, not null, until set; setContext(null) replaces that default with null.
		return context;
	}

	/**
	 * @return the viewerId
	 */
	public String getViewerId() {
		return viewerId;
	}

	/**
	 * @return the xquery
	 */
	public String getXquery() {
		return xquery;
	}

	/**
	 * @param contentReference the contentReference to set
	 */
	public void setContentReference(ContentReference contentReference) {
		this.contentReference = contentReference;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(ContentInformation.ContextType context) {
		this.context = context;
	}

	/**
	 * @param viewerId the viewerId to set
	 */
	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	/**
	 * @param xquery the xquery to set
	 */
	public void setXquery(String xquery) {
		this.xquery = xquery;
	}

}
