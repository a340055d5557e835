/*
 * Holds a mark identifier, an applicability flag and the mark's data node for rendering, all
 * final. Equality and hashing use only the mark identifier, so instances with the same identifier
 * collapse into one in hash-based collections.
 */
package com.briviza.ics.transformation.fo.controller;

import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;

import org.w3c.dom.Node;

public class MarkFoContentInfo {
	

	private final MarkIdentifier markIdentifier;
    private final boolean isApplicable;
	private final Node dataNode;
	

	
	public MarkFoContentInfo(final MarkIdentifier authorisedMarkIdentifier, final boolean isAuthorisedApplicable, final Node authorisedDataNode) {

		markIdentifier = authorisedMarkIdentifier;
	    isApplicable = isAuthorisedApplicable;
		dataNode = authorisedDataNode;
		
	}
	
	/**
	 * Compares only identifiers, consistent with hashCode; a null identifier on this instance
	 * throws NullPointerException.
	 */
	@Override
	public boolean equals(final Object o) {
		boolean same=false;
		if (o instanceof MarkFoContentInfo &&
				markIdentifier.equals(((MarkFoContentInfo) o).getMarkIdentifier())) {
			same=true;
		}
		return same;
	}
	
	public Node getDataNode() {
		return dataNode;
	}

	public MarkIdentifier getMarkIdentifier() {
		return markIdentifier;
	}
	
	@Override
	public int hashCode() {
		return markIdentifier.hashCode();
	}

	public boolean isApplicable() {
		return isApplicable;
	}
}
