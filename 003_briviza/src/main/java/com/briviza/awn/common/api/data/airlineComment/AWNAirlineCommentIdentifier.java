/*
 * Identifies a comment by one acId string, with equals and hashCode both based only on that value
 * so instances work as keys in hash-based collections.
 */
package com.briviza.awn.common.api.data.airlineComment;

import com.briviza.awn.common.api.data.AWNData;

public class AWNAirlineCommentIdentifier implements AWNData {
	
	/**
	 * Has the same value as AWNAirlineAttachmentIdentifier's; the getClass check in equals still
	 * keeps instances of the two classes unequal.
	 */
	private static final long serialVersionUID = -259680772701153332L;
	private final String acId;

	public AWNAirlineCommentIdentifier(String acId) {
		super();
		this.acId = acId;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		if(this.getClass() != obj.getClass()) return false;
		AWNAirlineCommentIdentifier other = (AWNAirlineCommentIdentifier) obj;
		// Two null acIds count as equal; a null against a non-null value does not.
		if (acId == null) {
			if (other.acId != null) {
				return false;
			}
		} else if (!acId.equals(other.acId)) {
			return false;
		}
		return true;
	}

	public String getACId() {
		return acId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Yields 31 for a null acId, otherwise 31 plus the acId's hash, so equal objects hash
		// alike.
		result = prime * result + ((acId == null) ? 0 : acId.hashCode());
		return result;
	}

}
