/*
 * Serializable group of aircraft with an id and a name; equality and hashing use the id only.
 */
package com.briviza.fodm.domain.fleet;

import java.io.Serializable;
import java.util.Objects;

/**
 * A named group of aircraft; equal to another group with the same id.
 */
public class GroupOfAircraft implements Serializable {

	private static final long serialVersionUID = 1584154451L;

	private String id;
	private String name;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.id);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof GroupOfAircraft)) {
			return false;
		}
		final GroupOfAircraft other = (GroupOfAircraft) obj;
		// The name is ignored, so a renamed group stays equal to its earlier copy, and two groups
		// with null ids are equal.
		return Objects.equals(this.id, other.id);
	}

}
