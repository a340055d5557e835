package com.briviza.fodm.domain.user;

import java.io.Serializable;
import java.util.Objects;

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

	/** Equal by id: the user dialog selects the profile of a user among those the service lists. */
	@Override
	public int hashCode() {
		return Objects.hash(this.id);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof Profile)) {
			return false;
		}
		final Profile other = (Profile) obj;
		return Objects.equals(this.id, other.id);
	}

}
