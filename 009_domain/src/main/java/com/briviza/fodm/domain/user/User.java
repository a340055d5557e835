/*
 * Holds one account: id, login, password, name, mail, profile id and label, and active and logged
 * flags. toString returns the login, so printing or concatenating a User gives the login. No
 * equals is declared, so two loaded copies of one user are different objects to collections.
 */
package com.briviza.fodm.domain.user;

import java.io.Serializable;

/**
 * A FODM user. toString gives the login: the UI builds its per-user preference keys from it.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 2346451206L;

	private String id;
	private String login;
	/**
	 * Held and returned exactly as set; nothing in this class transforms it.
	 */
	private String password;
	private String name;
	private String mail;
	private String profileId;
	/**
	 * Kept beside profileId with no check that the two belong to the same profile.
	 */
	private String profileLabel;
	/**
	 * Primitive booleans, so active and logged are false until set.
	 */
	private boolean active;
	private boolean logged;

	public String getId() {
		return this.id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getLogin() {
		return this.login;
	}

	public void setLogin(final String login) {
		this.login = login;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getMail() {
		return this.mail;
	}

	public void setMail(final String mail) {
		this.mail = mail;
	}

	public String getProfileId() {
		return this.profileId;
	}

	public void setProfileId(final String profileId) {
		this.profileId = profileId;
	}

	public String getProfileLabel() {
		return this.profileLabel;
	}

	public void setProfileLabel(final String profileLabel) {
		this.profileLabel = profileLabel;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isLogged() {
		return this.logged;
	}

	public void setLogged(final boolean logged) {
		this.logged = logged;
	}

	@Override
	public String toString() {
		// Returns the field directly, so toString is null when no login was set. String
		// concatenation then shows the text "null".
		return this.login;
	}

}
