package com.briviza.awn.common.api.data.user;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a user's login, display name, groups and password flags, and keeps the login it was
 * built with so a rename can be detected.
 */
public class CompleteUserInfo implements Serializable {

	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = -3273034097941288061L;

	/**
	 * The login
	 */
	private String name;

	/**
	 * Old login
	 */
	private final String oldName;

	/**
	 * The display name
	 */
	private String fullName;

	/**
	 * The list of groups the user belongs to
	 */
	private final List<Integer> groupList;

	/**
	 * The user's password
	 */
	private String password;

	/**
	 * Whether the password is expired
	 */
	private boolean expired;

	/**
	 * Whether should the password be reset at the next logon
	 */
	private boolean resetPassword;

	/**
	 * Whether objet should be taken into account during update of the user directory
	 * Used during server-side persistence only
	 */
	private boolean isModified;

	/**
	 * Constructor
	 *
	 * @param name		The login
	 * @param fullName	The display name
	 * @param groupList	The list of the user's groups
	 */
	public CompleteUserInfo(String name, String fullName, List<Integer> groupList) {
		this.name = name;
		// Captured once and final, so it stays the original login after setName; comparing
		// getLogin with getOldLogin shows whether the login was changed.
		this.oldName = name;
		this.fullName = fullName;
		// The list reference is stored as given and returned as is by getGroupList, so changes by
		// the caller show here.
		this.groupList = groupList;
		this.isModified = false;
		// A new user counts as having an expired password until setExpired(false) is called;
		// password stays null until set.
		this.expired = true;
	}

	/**
	 * Accessor of field fullName
	 * @return the fullName
	 */
	public String getFullName() {
		return this.fullName;
	}

	/**
	 * Accessor of field groupList
	 * @return the groupList
	 */
	public List<Integer> getGroupList() {
		return this.groupList;
	}

	/**
	 * The login
	 * @return the name
	 */
	public String getLogin() {
		return this.name;
	}

	/**
	 * The old login
	 * @return the oldName
	 */
	public String getOldLogin() {
		return this.oldName;
	}

	/**
	 * Accessor of field password
	 * @return the password
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Whether the password is expired
	 *
	 * @return the expired
	 */
	public boolean isExpired() {
		return this.expired;
	}

	/**
	 * Whether the user is modified during high level operations (used during server-side persistence)
	 * @return the isModified
	 */
	public boolean isModified() {
		return this.isModified;
	}

	/**
	 * Whether should the password be reset at the next logon
	 * @return the resetPassword
	 */
	public boolean isResetPassword() {
		return this.resetPassword;
	}

	/**
	 * Mutator of field expired
	 * @param expired the expired to set
	 */
	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	/**
	 * Mutator of field fullName
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Mutator of field isModified
	 * @param isModified the isModified to set
	 */
	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}

	/**
	 * Mutator of field name
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Mutator of field password
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Mutator of field resetPassword
	 * @param resetPassword the resetPassword to set
	 */
	public void setResetPassword(boolean resetPassword) {
		this.resetPassword = resetPassword;
	}

}
