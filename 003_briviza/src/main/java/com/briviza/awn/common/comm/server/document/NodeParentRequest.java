/*
 * Carries the data for a document-node query whose typed reply is a DocumentNodeQueryResponse. The
 * data is three strings (a node identifier, a known parent identifier and a document name) plus
 * the publication properties held by PublicationAWNServerCommand. Every field can be changed
 * through its setter after construction.
 */
package com.briviza.awn.common.comm.server.document;

import com.briviza.awn.common.api.data.document.PublicationProperties;

public class NodeParentRequest extends PublicationAWNServerCommand<DocumentNodeQueryResponse> {

	private static final long serialVersionUID = -2117878631617969861L;

	private String nodeIdentifier;
	private String knownParentIdentifier;
	private String documentName;

	/**
	 * Leaves all three strings and the publication properties null until they are set through the
	 * setters.
	 */
	public NodeParentRequest() {
		super();
	}

	/**
	 * The publication properties go to the superclass. The strings are stored as given, with no
	 * null or empty checks.
	 */
	public NodeParentRequest(String nodeIdentifier, String knownParentIdentifier, String documentName, PublicationProperties publicationProperties) {
		super(publicationProperties);
		this.nodeIdentifier = nodeIdentifier;
		this.knownParentIdentifier = knownParentIdentifier;
		this.documentName = documentName;
	}

	/**
	 * @return the documentName
	 */
	public String getDocumentName() {
		return documentName;
	}

	/**
	 * @return the knownParentIdentifier
	 */
	public String getKnownParentIdentifier() {
		return knownParentIdentifier;
	}

	/**
	 * @return the nodeIdentifier
	 */
	public String getNodeIdentifier() {
		return nodeIdentifier;
	}

	/**
	 * @param documentName the documentName to set
	 */
	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	/**
	 * @param knownParentIdentifier the knownParentIdentifier to set
	 */
	public void setKnownParentIdentifier(String knownParentIdentifier) {
		this.knownParentIdentifier = knownParentIdentifier;
	}

	/**
	 * @param nodeIdentifier the nodeIdentifier to set
	 */
	public void setNodeIdentifier(String nodeIdentifier) {
		this.nodeIdentifier = nodeIdentifier;
	}

}
