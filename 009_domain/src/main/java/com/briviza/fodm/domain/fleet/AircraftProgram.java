package com.briviza.fodm.domain.fleet;

import java.io.Serializable;
import java.util.Objects;

/**
 * An aircraft program, ordered by name.
 */
public class AircraftProgram implements Serializable, Comparable<AircraftProgram> {

	private static final long serialVersionUID = 725697568L;

	private String name;
	private String type;
	private String model;

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getModel() {
		return this.model;
	}

	public void setModel(final String model) {
		this.model = model;
	}

	@Override
	public int compareTo(final AircraftProgram other) {
		return String.valueOf(this.name).compareTo(String.valueOf(other.name));
	}

	/** Equal by name: the aircraft dialog selects the program of an aircraft among those the service lists. */
	@Override
	public int hashCode() {
		return Objects.hash(this.name);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof AircraftProgram)) {
			return false;
		}
		final AircraftProgram other = (AircraftProgram) obj;
		return Objects.equals(this.name, other.name);
	}

}
