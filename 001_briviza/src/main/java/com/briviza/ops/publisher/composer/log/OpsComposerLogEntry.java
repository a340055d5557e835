/*
 * Keeps the level and text of one logged record so it can be listed after a production, and prints
 * them as "LEVEL: text".
 */
package com.briviza.ops.publisher.composer.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * One warning or error recorded during a production.
 */
public class OpsComposerLogEntry {

	private final Level level;
	private final String message;

	public OpsComposerLogEntry(LogRecord record) {
		this.level = record.getLevel();
		// Uses the record's message when there is one or when no exception was thrown, so only an
		// exception with a null message falls back to the exception's toString.
		this.message = record.getThrown() == null || record.getMessage() != null ? record.getMessage()
				: record.getThrown().toString();
	}

	@Override
	public String toString() {
		return level + ": " + message;
	}
}
