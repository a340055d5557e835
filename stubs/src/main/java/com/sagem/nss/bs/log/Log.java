/*
 * Stand-in for the proprietary NSS platform log service (com.sagem.nss, not served by any
 * registry): opens a named log from a log4j-style configuration file.
 */
package com.sagem.nss.bs.log;

import java.io.File;

import org.apache.log4j.PropertyConfigurator;

public class Log {

	/** Platform configuration file, taken from the system property nss.log.config. */
	public static final String CONFIGURATION_FILE = System.getProperty("nss.log.config", "nss-log.properties");

	private final NSSLog logger;

	public Log(String configurationFile, String name) throws NSSLogException {
		if (!new File(configurationFile).isFile()) {
			throw new NSSLogException("No log configuration file " + configurationFile, null);
		}
		PropertyConfigurator.configure(configurationFile);
		logger = new NSSLog(name);
	}

	public NSSLog getLogger() {
		return logger;
	}
}
