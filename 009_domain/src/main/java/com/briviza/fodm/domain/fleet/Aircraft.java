/*
 * Serializable, cloneable aircraft record holding ids, program data, an active flag and a list of
 * FSN entries. Equality and hashing use the id alone. clone gives the copy its own list, so each
 * aircraft can gain or lose FSNs without affecting the other.
 */
package com.briviza.fodm.domain.fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An aircraft of the fleet; equal to another aircraft with the same id.
 */
public class Aircraft implements Serializable, Cloneable {

	private static final long serialVersionUID = 3098926857L;

	private String id;
	private String msn;
	private String acn;
	private String aircraftModel;
	private String acProgram;
	private boolean active;
	/**
	 * Starts empty; setFsns replaces it with the caller's own list, and addFsn then appends to
	 * that list.
	 */
	private List<FSN> fsns = new ArrayList<FSN>();

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getMsn() {
		return this.msn;
	}

	public void setMsn(final String msn) {
		this.msn = msn;
	}

	public String getAcn() {
		return this.acn;
	}

	public void setAcn(final String acn) {
		this.acn = acn;
	}

	public String getAircraftModel() {
		return this.aircraftModel;
	}

	public void setAircraftModel(final String aircraftModel) {
		this.aircraftModel = aircraftModel;
	}

	public String getAcProgram() {
		return this.acProgram;
	}

	public void setAcProgram(final String acProgram) {
		this.acProgram = acProgram;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public List<FSN> getFsns() {
		return this.fsns;
	}

	public void setFsns(final List<FSN> fsns) {
		this.fsns = fsns;
	}

	public void addFsn(final FSN fsn) {
		this.fsns.add(fsn);
	}

	/**
	 * @return the registration shown in the fleet manager (empty when none).
	 */
	public String getAcnForFleetManager() {
		// A null registration becomes ""; a registration that is set is returned unchanged.
		return this.acn == null ? "" : this.acn;
	}

	@Override
	public Object clone() {
		try {
			final Aircraft copy = (Aircraft) super.clone();
			// super.clone copies only the list reference, so a new list keeps additions to one
			// aircraft's FSNs out of the other; the FSN objects themselves stay shared.
			copy.fsns = new ArrayList<FSN>(this.fsns);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; wrapping it keeps clone free of
			// a checked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.id);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Aircraft)) {
			return false;
		}
		final Aircraft other = (Aircraft) obj;
		// Only the id counts, so two aircraft with different msn values but the same id are equal,
		// and so are two aircraft with null ids.
		return Objects.equals(this.id, other.id);
	}

}
