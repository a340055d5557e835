/*
 * A target reference with a title, a target id and a found flag. Unlike the other refs,
 * targetInvId stays null when given null, while a null title becomes empty.
 */
package com.briviza.ops.publisher.composer.link;

public class TDuRef {
	
	private String invTitle = "";
	private String targetInvId;
	private boolean found = false;

	public TDuRef(String targetInvId, String invTitle, boolean found) {
		super();
		this.targetInvId = targetInvId;
		if (invTitle != null) this.invTitle = invTitle;
		this.found = found;
	}

	public boolean isFound() {
		return found;
	}

	public String getInvTitle() {
		return invTitle;
	}

	public String getTargetInvId() {
		return targetInvId;
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		invTitle = null;
		targetInvId = null;
		
		super.finalize();
		
	}
}
