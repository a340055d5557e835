/*
 * Serializable bean pairing a solution (id, identifier, title, path, icon and a customized flag)
 * with the login and full name of the user holding it. It has no equals or hashCode, so two
 * instances describing the same solution stay distinct in collections.
 */
package com.briviza.fodm.domain.element;

import java.io.Serializable;

/**
 * A solution checked out by a user.
 */
public class CheckedOutSolution implements Serializable {

	private static final long serialVersionUID = 1870693463L;

	/**
	 * Kept apart from solutionIdentifier below; the two are separate strings and are set
	 * independently.
	 */
	private String solutionId;
	private String solutionIdentifier;
	private String title;
	private String userFullName;
	/**
	 * Stored next to userFullName; nothing here keeps the two consistent.
	 */
	private String userLogin;
	private String path;
	private String icon;
	/**
	 * False until setCustomized is called.
	 */
	private boolean customized;

	public String getSolutionId() {
		return this.solutionId;
	}

	public void setSolutionId(final String solutionId) {
		this.solutionId = solutionId;
	}

	public String getSolutionIdentifier() {
		return this.solutionIdentifier;
	}

	public void setSolutionIdentifier(final String solutionIdentifier) {
		this.solutionIdentifier = solutionIdentifier;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getUserFullName() {
		return this.userFullName;
	}

	public void setUserFullName(final String userFullName) {
		this.userFullName = userFullName;
	}

	public String getUserLogin() {
		return this.userLogin;
	}

	public void setUserLogin(final String userLogin) {
		this.userLogin = userLogin;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public boolean isCustomized() {
		return this.customized;
	}

	public void setCustomized(final boolean customized) {
		this.customized = customized;
	}

}
