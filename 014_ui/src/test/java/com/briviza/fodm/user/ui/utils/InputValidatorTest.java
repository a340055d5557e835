/*
 * Checks InputValidator.isEmailValid on accepted addresses, including a plus sign, a hyphenated
 * label and several domain labels, and on rejected ones: a missing part, a space, a domain without
 * a dot, two dots in a row and null.
 */
package com.briviza.fodm.user.ui.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InputValidatorTest {

	@Test
	void acceptsOrdinaryAddresses() {
		assertTrue(InputValidator.isEmailValid("jane.doe@example.com"));
		// The local part may hold "+", and a domain label may hold "-" between letters.
		assertTrue(InputValidator.isEmailValid("ops+fodm@mail.example-airline.co.uk"));
	}

	@Test
	void rejectsMalformedAddresses() {
		assertFalse(InputValidator.isEmailValid("jane.doe"));
		assertFalse(InputValidator.isEmailValid("jane@"));
		assertFalse(InputValidator.isEmailValid("@example.com"));
		assertFalse(InputValidator.isEmailValid("jane doe@example.com"));
		// The domain needs at least one dot followed by a name of two letters or more.
		assertFalse(InputValidator.isEmailValid("jane@example"));
		// Each dot in the local part must be followed by at least one allowed character.
		assertFalse(InputValidator.isEmailValid("jane..doe@example.com"));
		assertFalse(InputValidator.isEmailValid(null));
	}
}
