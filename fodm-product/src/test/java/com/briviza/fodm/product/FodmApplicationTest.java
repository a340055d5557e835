/*
 * Runs the assembled application as a separate process from target/fodm and checks that it logs
 * the administrator in automatically. The test clears the administrator's logged-in flag, starts
 * the launcher, under xvfb-run when there is no display, and polls the database until the flag is
 * set again or the process exits. The process is always stopped before the log it wrote is
 * checked. The test is skipped when there is no database, or when there is neither a display nor
 * xvfb-run.
 */
package com.briviza.fodm.product;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the assembled runtime on the display (or under xvfb-run) with the login given by fodm.login, against the database of
 * .ci/run, and waits until the administrator is marked logged in by the registered user service.
 */
class FodmApplicationTest {

	@Test
	void startsAndLogsInTheAdministrator() throws Exception {
		String url = System.getenv("FODM_DB_URL");
		assumeTrue(url != null, "no database: run .ci/run");
		boolean display = System.getenv("DISPLAY") != null;
		assumeTrue(display || new File("/usr/bin/xvfb-run").canExecute(), "no display and no xvfb-run");
		String user = System.getenv("FODM_DB_USER");
		String password = System.getenv("FODM_DB_PASSWORD");
		try (Connection connection = DriverManager.getConnection(url, user, password)) {
			// Clears the flag first, so that a flag left set by an earlier run cannot pass the
			// test.
			connection.createStatement().executeUpdate("UPDATE fosp_user SET usr_logged_in = false WHERE usr_login = 'admin'");
			Path log = Files.createTempFile("fodm", ".log");
			// "xvfb-run -a" picks a free display number when no DISPLAY is set.
			List<String> command = new ArrayList<>(display ? List.of() : List.of("xvfb-run", "-a"));
			// The same database settings and the administrator's credentials are passed to the
			// child JVM as system properties.
			command.addAll(List.of(System.getProperty("java.home") + "/bin/java", "-DdbHost=" + url, "-DdbUser=" + user, "-DdbPassword=" + password,
					"-Dfodm.login=admin/admin", "-jar", "plugins/org.eclipse.equinox.launcher.jar", "-configuration", "configuration",
					"-data", Files.createTempDirectory("fodm").toString(), "-consoleLog"));
			// The launcher jar and the configuration paths are relative to target/fodm. All output
			// goes to the temporary log file.
			Process process = new ProcessBuilder(command).directory(new File("target/fodm")).redirectErrorStream(true)
					.redirectOutput(log.toFile()).start();
			boolean loggedIn = false;
			try {
				// Waits at most 100 × 500 ms = 50 s. It stops as soon as the flag is set or the
				// process has ended.
				for (int i = 0; i < 100 && !loggedIn && process.isAlive(); i++) {
					Thread.sleep(500);
					ResultSet rs = connection.createStatement()
							.executeQuery("SELECT usr_logged_in FROM fosp_user WHERE usr_login = 'admin'");
					// With no admin row, next() is false and the loop keeps waiting.
					loggedIn = rs.next() && rs.getBoolean(1);
				}
			} finally {
				// Under xvfb-run the application runs as a child process, so the descendants are
				// stopped as well as the process itself.
				process.descendants().forEach(ProcessHandle::destroy);
				process.destroy();
			}
			String output = Files.readString(log);
			// The log is attached as the message of each assertion, so a failure shows what the
			// application printed.
			assertFalse(output.contains("Could not resolve module"), output);
			assertTrue(output.contains("Start Bundle [com.briviza.fodm.services.impl]"), output);
			assertTrue(loggedIn, output);
		}
	}
}
