package com.briviza.fodm.domain.user;

import java.io.Serializable;

/**
 * A user profile ("1" administrator, "2" user, "3" technical administrator).
 */
public class Profile implements Serializable {

	private static final long serialVersionUID = 3532353325L;

	private String id;
	private String name;
	private String label;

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

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

}
