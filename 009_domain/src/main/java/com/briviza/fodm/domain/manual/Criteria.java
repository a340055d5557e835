/*
 * Serializable criterion made of a type, an id and a revision, equal to another only when all
 * three match.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;
import java.util.Objects;

/**
 * A configuration criterion (type, id, revision).
 */
public class Criteria implements Serializable {

	private static final long serialVersionUID = 3654745993L;

	private String type;
	private String critId;
	private String critRev;

	/**
	 * Leaves all three fields null until the setters run.
	 */
	public Criteria() {
		super();
	}

	public Criteria(final String type, final String critId, final String critRev) {
		this.type = type;
		this.critId = critId;
		this.critRev = critRev;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getCritId() {
		return this.critId;
	}

	public void setCritId(final String critId) {
		this.critId = critId;
	}

	public String getCritRev() {
		return this.critRev;
	}

	public void setCritRev(final String critRev) {
		this.critRev = critRev;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so changing one after insertion into
		// a hash set loses the entry.
		return Objects.hash(this.type, this.critId, this.critRev);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Criteria)) {
			return false;
		}
		final Criteria other = (Criteria) obj;
		// The revision counts, so the same id at two revisions gives two unequal criteria; a null
		// matches only a null.
		return Objects.equals(this.type, other.type) && Objects.equals(this.critId, other.critId) && Objects.equals(this.critRev, other.critRev);
	}

}
