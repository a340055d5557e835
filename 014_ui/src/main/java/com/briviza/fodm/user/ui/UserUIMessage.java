/*
 * Holds the keys that UI code passes to UserUIActivator.getString to fetch text from the plug-in's
 * loaded messages.properties. The keys cover dialog titles, user field labels, activity and login
 * status, creation and edit validation, and the confirmations for deactivation, reactivation and
 * logout. The constants are plain strings, so a key that the properties file lacks comes back as
 * null from the one-argument getString, or as the key wrapped in exclamation marks from the
 * formatting overload.
 */
package com.briviza.fodm.user.ui;

public class UserUIMessage {

	public static final String USER_TITLE_INFO = "user.information.title";
	public static final String USER_TITLE_ERROR = "user.error.title";
	public static final String USER_TITLE_CONFIRM = "user.confirm.title";

	/**
	 * Used by UserDetailsDialog as the label text for its fields, one label per row.
	 */
	public static final String USER_LOGIN = "user.login";
	public static final String USER_FULL_NAME = "user.full.name";
	public static final String USER_EMAIL_ADDRESS = "user.email.address";
	public static final String USER_PROFILE = "user.profile";

	public static final String USER_PASSWORD = "user.password";
	public static final String USER_PASSWORD_CONFIRM = "user.password.confirm";

	public static final String USER_ACTIVE = "user.active";
	public static final String USER_INACTIVE = "user.inactive";
	public static final String USER_LOGGED_IN = "user.logged.in";
	public static final String USER_LOGGED_OUT = "user.logged.out";
	public static final String USER_STATUS = "user.status";
	public static final String USER_LOGGED = "user.logged";

	/**
	 * UserDetailsDialog picks one of these two titles for its shell, depending on whether it
	 * creates or edits a user.
	 */
	public static final String USER_CREATION_TITLE = "user.creation.title";
	public static final String USER_CREATION_INFORMATION = "user.creation.information";
	/**
	 * UserDetailsDialog.validate starts its error text with this message and appends one message
	 * per failed check.
	 */
	public static final String USER_CREATION_INVALID = "user.creation.invalid";
	public static final String USER_CREATION_INVALID_LOGIN_MANDATORY = "user.creation.invalid.login.mandatory";
	public static final String USER_CREATION_INVALID_NAME_MANDATORY = "user.creation.invalid.name.mandatory";
	public static final String USER_CREATION_INVALID_PASSWORD_MANDATORY = "user.creation.invalid.password.mandatory";
	public static final String USER_CREATION_INVALID_PROFILE_MANDATORY = "user.creation.invalid.profile.mandatory";
	public static final String USER_CREATION_INVALID_MAIL_MALFORMED = "user.creation.invalid.mail.malformed";

	/**
	 * Checked in both creation and edit mode, not only during creation.
	 */
	public static final String USER_INVALID_PASSWORD_MATCH = "user.password.match";

	public static final String USER_EDITION_TITLE = "user.edition.title";
	public static final String USER_EDITION_INFORMATION = "user.edition.information";

	public static final String USER_DEACTIVATION_CONFIRMATION = "user.deactivation.confirmation";
	public static final String USER_DEACTIVATION_ERROR_CHECKOUT = "user.deactivation.error.checkout";
	public static final String USER_REACTIVATION_CONFIRMATION = "user.reactivation.confirmation";
	public static final String USER_LOGOUT_CONFIRMATION = "user.logout.confirmation";

	public static final String MISSING_USER_TITLE = "user.missing.user.title";
	public static final String MISSING_USER_MESSAGE = "user.missing.user.message";
}
