package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.ContentInformation;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Response wrapper to a command requesting {@link ContentInformation} based on a
 * {@link com.briviza.awn.common.api.data.document.ContentReference} (document or blob).
 * 
 */
public class CommandContentInformationResponse extends AWNServerResponse {

	private static final long serialVersionUID = -3642186019174266408L;
	// The wrapped content information
	private ContentInformation contentInformation;

	/**
	 * @return the contentInformation
	 */
	public ContentInformation getContentInformation() {
		// Null until setContentInformation is called; no constructor sets it, so callers must
		// allow for a null value.
		return contentInformation;
	}

	/**
	 * @param contentInformation the contentInformation to set
	 */
	public void setContentInformation(ContentInformation contentInformation) {
		// Accepts null and stores the given instance as is.
		this.contentInformation = contentInformation;
	}

}
