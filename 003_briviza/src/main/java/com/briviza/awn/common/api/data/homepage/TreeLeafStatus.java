/*
 * Serializable holder pairing a leaf's integer id with a keep-or-remove decision and a constraint
 * string, each read and written through plain accessors.
 */
package com.briviza.awn.common.api.data.homepage;

import java.io.Serializable;

/**
 * Status information of a tree leaf.
 */
public class TreeLeafStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum LeafStatus {
		KEEP, REMOVE
	}

	/**
	 * Stays 0 until setLeafId is called.
	 */
	private int leafId;

	/**
	 * Keep by default.
	 */
	private LeafStatus status = LeafStatus.KEEP;

	private String constraint;

	public String getConstraint() {
		return this.constraint;
	}

	public int getLeafId() {
		return this.leafId;
	}

	public LeafStatus getStatus() {
		return this.status;
	}

	public void setConstraint(final String constraint) {
		this.constraint = constraint;
	}

	public void setLeafId(final int leafId) {
		this.leafId = leafId;
	}

	/**
	 * Accepts null, which replaces the KEEP default.
	 */
	public void setStatus(final LeafStatus status) {
		this.status = status;
	}
}
