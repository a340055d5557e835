/*
 * Wraps a single acId string as an identifier with value equality, so two instances holding the
 * same acId, or both holding null, compare equal and hash alike, which lets them serve as map or
 * set keys.
 */
package com.briviza.awn.common.api.data.airlineAttachment;

import com.briviza.awn.common.api.data.AWNData;

public class AWNAirlineAttachmentIdentifier implements AWNData {

	private static final long serialVersionUID = -259680772701153332L;
	private final String acId;

	public AWNAirlineAttachmentIdentifier(String acId) {
		super();
		this.acId = acId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means an instance never equals a subclass instance or any other
		// identifier type with the same acId.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AWNAirlineAttachmentIdentifier other = (AWNAirlineAttachmentIdentifier) obj;
		// Treats two null acIds as equal instead of failing on null.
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
		// Gives 31 for a null acId and 31 plus the string hash otherwise, matching equals.
		result = prime * result + ((acId == null) ? 0 : acId.hashCode());
		return result;
	}

}
