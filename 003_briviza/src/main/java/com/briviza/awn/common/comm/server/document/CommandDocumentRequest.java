/*
 * Defines the contract shared by document commands: each subclass exposes additional FO, a context
 * identifier and a publication reference, and fixes its response type through the type parameter
 * bounded by CommandDocumentResponse.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.AdditionalFo;
import com.briviza.awn.common.api.data.document.PublicationReference;
import com.briviza.awn.common.comm.server.AWNServerCommand;

public abstract class CommandDocumentRequest<T extends CommandDocumentResponse> extends AWNServerCommand<T> {

	private static final long serialVersionUID = 1L;

	public abstract AdditionalFo getAdditionalFo();

	public abstract String getContextIdentifier();

	public abstract PublicationReference getPublicationReference();

}
