/*
 * Serializable pair of an id and a label for an aircraft set type; it has no equals, so instances
 * compare by identity.
 */
package com.briviza.fodm.domain.fleet;

import java.io.Serializable;

/**
 * An aircraft set type.
 */
public class AircraftSetType implements Serializable {

	private static final long serialVersionUID = 2692995457L;

	private String id;
	private String label;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

}
