/*
 * Stand-in for the proprietary NSS platform trace service (com.sagem.nss, not served by any
 * registry): opens a named trace from a log4j-style configuration file.
 */
package com.sagem.nss.bs.trace;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class Trace {

	/** Platform configuration file, taken from the system property nss.trace.config. */
	public static final String CONFIGURATION_FILE = System.getProperty("nss.trace.config", "nss-trace.properties");

	private final NSSTrace logger;

	public Trace(String configurationFile, String name) throws NSSTraceException {
		if (!new File(configurationFile).isFile()) {
			throw new NSSTraceException("No trace configuration file " + configurationFile, null);
		}
		PropertyConfigurator.configure(configurationFile);
		logger = new NSSTrace(name);
	}

	public NSSTrace getLogger() {
		return logger;
	}
}
