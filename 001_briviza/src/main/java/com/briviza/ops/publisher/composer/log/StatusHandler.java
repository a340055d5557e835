/*
 * A logging handler that keeps an entry for each record at WARNING or above and sets a flag once
 * any error (SEVERE or above) or warning arrives; getWarningsAndErrors hands out a copy of the
 * list taken under the handler's lock.
 */
package com.briviza.ops.publisher.composer.log;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Collects the warnings and errors logged during a production.
 */
public class StatusHandler extends Handler {

	private final List<OpsComposerLogEntry> warningsAndErrors = new ArrayList<OpsComposerLogEntry>();
	private boolean errors;
	private boolean warnings;

	@Override
	public synchronized void publish(LogRecord record) {
		int level = record.getLevel().intValue();
		if (level >= Level.SEVERE.intValue()) {
			errors = true;
		} else if (level >= Level.WARNING.intValue()) {
			warnings = true;
		} else {
			// Records below WARNING are dropped without touching the list or the flags.
			return;
		}
		warningsAndErrors.add(new OpsComposerLogEntry(record));
	}

	public synchronized List<OpsComposerLogEntry> getWarningsAndErrors() {
		return new ArrayList<OpsComposerLogEntry>(warningsAndErrors);
	}

	public boolean hasErrors() {
		return errors;
	}

	public boolean hasWarnings() {
		return warnings;
	}

	/**
	 * Nothing is buffered, so flush and close have no work to do.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
