/*
 * Wraps one mark id string; equality and hash depend only on that string, so instances with the
 * same id, both null included, match as map keys.
 */
package com.briviza.awn.common.api.data.marks;

import com.briviza.awn.common.api.data.AWNData;

/**
 * Simple data class to contain the id for a mark
 */
public class AWNMarkIdentifier implements AWNData {

	private static final long serialVersionUID = -259680772701153332L;
	private final String markId;

	public AWNMarkIdentifier(final String markId) {
		this.markId = markId;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a base one and equals
		// stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AWNMarkIdentifier other = (AWNMarkIdentifier) obj;
		if (this.markId == null) {
			if (other.markId != null) {
				return false;
			}
		} else if (!this.markId.equals(other.markId)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the markId
	 */
	public String getMarkId() {
		return this.markId;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31 * 1 + 0 = 31, in line with equals treating two null ids as equal.
		result = prime * result + ((this.markId == null) ? 0
		        : this.markId.hashCode());
		return result;
	}
}
