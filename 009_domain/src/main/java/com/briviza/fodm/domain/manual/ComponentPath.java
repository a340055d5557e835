/*
 * Serializable bean that ties a component nature and type of one manual to a path, along with the
 * public and system doctype identifiers and a starter flag. It has no equals or hashCode, so
 * instances compare by identity.
 */
package com.briviza.fodm.domain.manual;

import java.io.Serializable;

/**
 * Where one kind of component of a manual is stored in the exchange tree.
 */
public class ComponentPath implements Serializable {

	private static final long serialVersionUID = 1477894216L;

	private String id;
	private String nature;
	private String type;
	private String path;
	/**
	 * Refers to a manual by its id value; nothing here checks that such a manual exists.
	 */
	private String manualId;
	/**
	 * Held alongside doctypeSystem; the two are set separately, and either may stay null.
	 */
	private String doctypePublic;
	private String doctypeSystem;
	/**
	 * False until setStarter is called.
	 */
	private boolean starter;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getNature() {
		return this.nature;
	}

	public void setNature(final String nature) {
		this.nature = nature;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getManualId() {
		return this.manualId;
	}

	public void setManualId(final String manualId) {
		this.manualId = manualId;
	}

	public String getDoctypePublic() {
		return this.doctypePublic;
	}

	public void setDoctypePublic(final String doctypePublic) {
		this.doctypePublic = doctypePublic;
	}

	public String getDoctypeSystem() {
		return this.doctypeSystem;
	}

	public void setDoctypeSystem(final String doctypeSystem) {
		this.doctypeSystem = doctypeSystem;
	}

	public boolean isStarter() {
		return this.starter;
	}

	public void setStarter(final boolean starter) {
		this.starter = starter;
	}

}
