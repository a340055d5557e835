package com.briviza.ops.publisher.composer.log;

import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Lets every record of the composer's own loggers through, and from the libraries (FOP, PDFBox,
 * ...) only warnings and errors.
 */
public class OpsComposerTraceLoggerFilter implements Filter {

	public boolean isLoggable(LogRecord record) {
		String name = record.getLoggerName();
		return (name != null && name.startsWith("com.briviza")) || record.getLevel().intValue() >= Level.WARNING.intValue();
	}
}
