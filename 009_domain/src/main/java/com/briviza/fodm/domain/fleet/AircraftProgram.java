package com.briviza.fodm.domain.fleet;

import java.io.Serializable;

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

}
