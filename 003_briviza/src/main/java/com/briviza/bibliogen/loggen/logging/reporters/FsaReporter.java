package com.briviza.bibliogen.loggen.logging.reporters;

/**
 * Reporter of the FSA-NG platform: logs and traces go to the platform's log4j loggers, which the
 * platform file hands on to its appenders (such as the JMS queue appender).
 */
public class FsaReporter extends Log4jReporter {

	public FsaReporter(String logName, String traceName) {
		super(logName, traceName);
	}
}
