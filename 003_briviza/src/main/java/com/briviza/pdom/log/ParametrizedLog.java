package com.briviza.pdom.log;

import org.apache.commons.logging.Log;

/**
 * A log whose messages are given as a message key and arguments,
 * e.g. log.info("my.message", new Object[]{"my", "arguments"})
 */
public interface ParametrizedLog extends Log {

	/**
	 * logOperation is a resource-bundle key and params fill its MessageFormat placeholders, e.g.
	 * {0}.
	 */
	void debug(String logOperation, Object[] params);
	
	void error(String logOperation, Object[] params);
	
	void fatal(String logOperation, Object[] params);
	
	void info(String logOperation, Object[] params);
	
	void trace(String logOperation, Object[] params);
	
	void warn(String logOperation, Object[] params);
	
}
