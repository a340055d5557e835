/*
 * Checks the user service: adding a user with a password encrypted by the service, then logging
 * in. A wrong password, a second login of the same plain user and a duplicate add are each refused
 * with their own error code. The seeded administrator logs in with profile "1".
 */
package com.briviza.fodm.services.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.IUserService;

class UserServicesTest extends ServicesTestBase {

	@Test
	void usersLogInWithTheirPasswordOnly() throws Exception {
		IUserService users = service(IUserService.class);
		User user = new User();
		// A login that varies from run to run, since every run adds a user to the same database.
		user.setLogin("login" + System.nanoTime() % 100000);
		user.setName("Jane Doe");
		// The stored password is what encrypt returns, while validateLogin takes the plain text.
		user.setPassword(users.encrypt("secret"));
		user.setProfileId("2");
		user.setActive(true);
		users.addUser(user);

		// A wrong password is refused with E0004.
		assertEquals("E0004", assertThrows(ServiceException.class, () -> users.validateLogin(user.getLogin(), "wrong")).getErrorCode());
		// The first right login marks the user as logged in.
		User logged = users.validateLogin(user.getLogin(), "secret");
		assertTrue(logged.isLogged());
		// toString gives the login.
		assertEquals(user.getLogin(), logged.toString());
		// a second session of a plain user is refused
		assertEquals("E0006", assertThrows(ServiceException.class, () -> users.validateLogin(user.getLogin(), "secret")).getErrorCode());
		// Adding the same login again is refused with E0001.
		assertEquals("E0001", assertThrows(ServiceException.class, () -> users.addUser(user)).getErrorCode());
	}

	@Test
	void theSeededAdministratorLogsIn() throws Exception {
		IUserService users = service(IUserService.class);
		// The administrator has profile "1", whereas the user above was created with "2".
		assertEquals("1", users.validateLogin("admin", "admin").getProfileId());
	}
}
