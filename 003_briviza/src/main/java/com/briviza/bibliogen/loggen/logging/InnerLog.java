/*
 * Static diagnostics for LogGEN itself. Warn and error lines always print to standard error, but
 * debug lines print only while the cached flag is set. The flag starts false and changes only when
 * evaluateDebugMode reads the property from Config.
 */
package com.briviza.bibliogen.loggen.logging;

/**
 * LogGEN's own diagnostics, written to the standard error stream. Debug lines are written only
 * when the property "debug" is "true".
 */
public final class InnerLog {

	private static final String PREFIX = "[LogGEN] ";

	private static boolean debugModeOn;

	private InnerLog() {
	}

	/** Reads the "debug" property again. */
	public static void evaluateDebugMode() {
		// Boolean.valueOf yields true only for "true" in any case; a missing or other value gives
		// false.
		debugModeOn = Boolean.valueOf(Config.getProperty("debug")).booleanValue();
	}

	public static boolean isDebugModeOn() {
		return debugModeOn;
	}

	public static void debug(String message) {
		debug(message, null);
	}

	public static void debug(String message, Throwable throwable) {
		if (debugModeOn) {
			write("DEBUG ", message, throwable);
		}
	}

	public static void warn(String message) {
		warn(message, null);
	}

	public static void warn(String message, Throwable throwable) {
		write("WARN ", message, throwable);
	}

	public static void error(String message) {
		error(message, null);
	}

	public static void error(Throwable throwable) {
		// The message is taken from the throwable, so one without a message prints as "null".
		error(throwable.getMessage(), throwable);
	}

	public static void error(String message, Throwable throwable) {
		write("ERROR ", message, throwable);
	}

	private static void write(String level, String message, Throwable throwable) {
		System.err.println(PREFIX + level + message);
		if (throwable != null) {
			// The stack trace goes to standard error as well, after the prefixed line.
			throwable.printStackTrace();
		}
	}
}
