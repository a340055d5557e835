package com.briviza.fodm.user.ui.utils;

import java.util.regex.Pattern;

/**
 * Checks the values typed in the user dialogs.
 */
public class InputValidator {

	// local part, "@", then a domain of dot-separated labels ending with a name of 2 letters or more
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[\\w!#$%&'*+/=?^`{|}~-]+(\\.[\\w!#$%&'*+/=?^`{|}~-]+)*@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	public static boolean isEmailValid(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
