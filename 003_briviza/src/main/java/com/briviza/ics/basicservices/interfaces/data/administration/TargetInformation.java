package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.basic.XQuery;

/**
 * This class defined the information of a target.
 */
public class TargetInformation {
	/** The target container */
	private final String containerName;
	/** The target document */
	private final String documentName;
	/** The target publication name */
	private final String targetTitle;
	/** The XQuery corresponding to the modification : this is the XQuery to know if this target fits the update. */
	private final XQuery xQuery;

	/**
	 * Initializes a new TargetInformation object with the given parameters.
	 * 
	 * @param containerName
	 * @param documentName
	 * @param targetTitle
	 * @param xQuery
	 */
	public TargetInformation(String containerName, String documentName, String targetTitle, XQuery xQuery) {
		// All four values are stored without null checks; the XQuery is kept by reference.
		this.targetTitle = targetTitle;
		this.containerName = containerName;
		this.documentName = documentName;
		this.xQuery = xQuery;
	}

	/**
	 * Gives the target container name.
	 * 
	 * @return the target container name.
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * Gives the target document name.
	 * 
	 * @return the target document name.
	 */
	public String getDocumentName() {
		return documentName;
	}

	/**
	 * Gives the target publication name.
	 * 
	 * @return the target publication name.
	 */
	public String getTargetTitle() {
		return targetTitle;
	}

	/**
	 * Gives the XQuery.
	 * 
	 * @return the XQuery.
	 */
	public XQuery getXQuery() {
		return xQuery;
	}

	/**
	 * Prints each field through its own toString, so a null field appears as "null" and the query
	 * appears however XQuery renders itself.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		builder.append("containerName=");
		builder.append(containerName);
		builder.append(", documentName=");
		builder.append(documentName);
		builder.append(", targetTitle=");
		builder.append(targetTitle);
		builder.append(", xQuery=");
		builder.append(xQuery);
		builder.append(")");
		return builder.toString();
	}
}
