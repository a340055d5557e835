/*
 * A value key pairing a solution code with a target id, compared without regard to case so it can
 * key hash maps and sets. Null arguments become empty strings, so equals and hashCode meet no
 * null.
 */
package com.briviza.ops.publisher.composer.link;

import java.util.Locale;

public class LinkId {

	private String solutionCode = "";
	private String targetInvId = "";

	@Override
	public String toString() {

		return "source=" + solutionCode + " target=" + targetInvId;
	}

	public LinkId(String solutionCode, String targetInvId) {
		super();

		if (solutionCode != null)
			this.solutionCode = solutionCode;
		if (targetInvId != null)
			this.targetInvId = targetInvId;
	}

	public String getSolutionCode() {
		return solutionCode;
	}

	public String getTargetInvId() {
		return targetInvId;
	}

	@Override
	protected void finalize() throws Throwable {

		solutionCode = null;
		targetInvId = null;

		super.finalize();
	}

	@Override
	public boolean equals(Object obj) {
		
		// A null argument fails this check; subclass instances pass it.
		if (!(obj instanceof LinkId)) return false;
		LinkId li = (LinkId) obj;
		// For example, ("S1","inv") equals ("s1","INV").
		return (li.solutionCode.equalsIgnoreCase(solutionCode) && li.targetInvId
				.equalsIgnoreCase(targetInvId));
	}

	@Override
	public int hashCode() {
		
		// case-insensitive, to stay consistent with equals
		return solutionCode.toLowerCase(Locale.ROOT).hashCode() * targetInvId.toLowerCase(Locale.ROOT).hashCode();
	}
}
