package com.briviza.bibliogen.loggen.logging;

/**
 * Per-thread context of the event being logged (extsyntax, subtag, functionID, eventCode,
 * class tag), kept in the log4j MDC so that appenders can read it.
 */
public final class MDC {

	private MDC() {
	}

	public static void put(String key, Object value) {
		org.apache.log4j.MDC.put(key, value);
	}

	public static Object get(String key) {
		return org.apache.log4j.MDC.get(key);
	}

	public static void remove(String key) {
		org.apache.log4j.MDC.remove(key);
	}
}
