/*
 * Stand-in for the proprietary NSS platform log service (com.sagem.nss, not served by any
 * registry): a named log channel. This plain stand-in writes to the log4j logger of that name.
 */
package com.sagem.nss.bs.log;

import org.apache.log4j.Logger;

public class NSSLog {

	private final Logger logger;

	protected NSSLog(String name) {
		logger = Logger.getLogger(name);
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void debug(Object message, Throwable throwable) {
		logger.debug(message, throwable);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void info(Object message, Throwable throwable) {
		logger.info(message, throwable);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void warn(Object message, Throwable throwable) {
		logger.warn(message, throwable);
	}

	public void error(Object message) {
		logger.error(message);
	}

	public void error(Object message, Throwable throwable) {
		logger.error(message, throwable);
	}

	public void fatal(Object message) {
		logger.fatal(message);
	}

	public void fatal(Object message, Throwable throwable) {
		logger.fatal(message, throwable);
	}
}
