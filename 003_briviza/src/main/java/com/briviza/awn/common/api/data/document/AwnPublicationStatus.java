/*
 * Lists publication states, each printing as its own constant name through toString.
 */
package com.briviza.awn.common.api.data.document;

public enum AwnPublicationStatus {
	CORRUPTED("CORRUPTED"),
	DEFINED("DEFINED"),
	INVALID("INVALID"),
	UNEXISTING("UNEXISTING"),
	VALID("VALID");
	
	private String stringRepresentation;
	
	private AwnPublicationStatus(String stringRepresentation) {
		this.stringRepresentation = stringRepresentation;
	}
	
	@Override
	public String toString() {
		return stringRepresentation;
	}

}
