/*
 * Publication-scoped command asking for the children of one node, identified by a node identifier
 * string within a named document, and answered with DocumentNodeQueryResponse. The no-argument
 * constructor leaves both strings null so that setters can fill them. The other constructor sets
 * them together with the publication properties passed to the base class.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;

/**
 * Requests the children of a node of a publication document.
 *
 */
public class NodeChildrenRequest extends PublicationAWNServerCommand<DocumentNodeQueryResponse> {

	private static final long serialVersionUID = -2117878631617969861L;

	private String nodeIdentifier;

	private String documentName;

	public NodeChildrenRequest() {

	}

	public NodeChildrenRequest(String nodeIdentifier, String documentName,
			PublicationProperties publicationProperties) {
		super(publicationProperties);
		this.nodeIdentifier = nodeIdentifier;
		this.documentName = documentName;
	}

	/**
	 * @return the documentName
	 */
	public String getDocumentName() {
		return documentName;
	}

	public String getNodeIdentifier() {
		return nodeIdentifier;
	}

	/**
	 * @param documentName the documentName to set
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public void setNodeIdentifier(String nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}

}
