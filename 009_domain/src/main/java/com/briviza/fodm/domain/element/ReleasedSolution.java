/*
 * Holds one released solution as five string fields with plain getters and setters, plus a
 * toString that prints all of them in a fixed order.
 */
package com.briviza.fodm.domain.element;

import java.io.Serializable;

public class ReleasedSolution implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the current value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -9121166608430518757L;

	private String solId;

	private String solutionIdentifier;

	private String solutionTitle;

	private String path;

	private String status;

	public String getSolId() {
		return this.solId;
	}

	/**
	 * The parameter name differs from the field, but this sets solId, the value toString prints
	 * first.
	 */
	public void setSolId(String elementID) {
		this.solId = elementID;
	}

	/**
	 * @return the solution identifier.
	 */
	public String getSolutionIdentifier() {
		return this.solutionIdentifier;
	}

	public void setSolutionIdentifier(String solutionIdentifier) {
		this.solutionIdentifier = solutionIdentifier;
	}

	public String getSolutionTitle() {
		return this.solutionTitle;
	}

	public void setSolutionTitle(String solutionTitle) {
		this.solutionTitle = solutionTitle;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Null fields print as the text null because StringBuilder.append writes "null" for a null
		// String, so a fresh instance prints "Id : null, Identifier : null, Title : null, Path :
		// null, Status : null".
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("Id : ").append(this.getSolId());
		strBuilder.append(", Identifier : ").append(this.getSolutionIdentifier());
		strBuilder.append(", Title : ").append(this.getSolutionTitle());
		strBuilder.append(", Path : ").append(this.getPath());
		strBuilder.append(", Status : ").append(this.getStatus());
		return strBuilder.toString();
	}
}
