package com.briviza.bibliogen.loggen.logging.reporters;

/**
 * Reporter of the LPCNG platform: logs and traces go to the log4j loggers named in the
 * application's configuration.
 */
public class LpcngReporter extends Log4jReporter {

	public LpcngReporter(String logName, String traceName) {
		super(logName, traceName);
	}
}
