/*
 * Adapts a commons-logging Log to ParametrizedLog. The six (String, Object[]) methods treat the
 * string as a resource-bundle key, resolve and format it through the LocaleFormatter, and log the
 * result at the matching level. Every other Log method passes its arguments straight to the
 * wrapped logger.
 */
package com.briviza.pdom.log;

import org.apache.commons.logging.Log;

/**
 * A wrapper class that formats localized parametrized log messages before logging them
 */
public class LocalizedLogger implements ParametrizedLog {

	/**
	 * The logger
	 */
	private final Log mLogger;
	/**
	 * the locale formatter
	 */
	final LocaleFormatter mLocaleFormatter;

	
	/**
	 * Neither argument is checked; a null formatter fails only at the first parametrized call.
	 */
	public LocalizedLogger(Log logger, LocaleFormatter formatter) {
		mLogger = logger;
		mLocaleFormatter = formatter;
	}
	
	
	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#debug(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void debug(String message, Object[] params) {
		// The key is looked up and formatted before debug() decides whether to log, so the cost is
		// paid even when debug is off. If the key maps to "Parsed {0} nodes" and params is {42},
		// the logged text is "Parsed 42 nodes"; an unknown key throws MissingResourceException
		// from the bundle.
		mLogger.debug(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#error(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void error(String message, Object[] params) {
		mLogger.error(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#fatal(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void fatal(String message, Object[] params) {
		mLogger.fatal(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#info(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void info(String message, Object[] params) {
		mLogger.info(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#trace(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void trace(String message, Object[] params) {
		mLogger.trace(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#warn(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void warn(String message, Object[] params) {
		mLogger.warn(mLocaleFormatter.format(message, params));
	}

	/**
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object)
	 */
	@Override
	public void debug(Object message) {
		// The Object overloads log the message as given with no bundle lookup. A call like
		// debug("some.key") binds here and logs the key text itself, while debug("some.key", args)
		// binds to the formatting overload.
		mLogger.debug(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void debug(Object message, Throwable t) {
		mLogger.debug(message, t);
	}

	/**
	 * @see org.apache.commons.logging.Log#error(java.lang.Object)
	 */
	@Override
	public void error(Object message) {
		mLogger.error(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void error(Object message, Throwable t) {
		mLogger.error(message, t);
	}

	/**
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
	 */
	@Override
	public void fatal(Object message) {
		mLogger.fatal(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void fatal(Object message, Throwable t) {
		mLogger.fatal(message, t);
	}

	/**
	 * @return the wrapped logger
	 */
	public Log getInternalLogger() {
		// Calls made on the returned logger skip the key lookup and formatting.
		return mLogger;
	}

	/**
	 * @return the locale formatter
	 */
	public LocaleFormatter getLocaleFormatter() {
		return mLocaleFormatter;
	}

	/**
	 * @see org.apache.commons.logging.Log#info(java.lang.Object)
	 */
	@Override
	public void info(Object message) {
		mLogger.info(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void info(Object message, Throwable t) {
		mLogger.info(message, t);
	}

	/**
	 * @see org.apache.commons.logging.Log#isDebugEnabled()
	 */
	@Override
	public boolean isDebugEnabled() {
		// Level checks come from the wrapped logger, so callers can test them before paying for
		// parametrized formatting.
		return mLogger.isDebugEnabled();
	}

	/**
	 * @see org.apache.commons.logging.Log#isErrorEnabled()
	 */
	@Override
	public boolean isErrorEnabled() {
		return mLogger.isErrorEnabled();
	}

	/**
	 * @see org.apache.commons.logging.Log#isFatalEnabled()
	 */
	@Override
	public boolean isFatalEnabled() {
		return mLogger.isFatalEnabled();
	}

	/**
	 * @see org.apache.commons.logging.Log#isInfoEnabled()
	 */
	@Override
	public boolean isInfoEnabled() {
		return mLogger.isInfoEnabled();
	}

	/**
	 * @see org.apache.commons.logging.Log#isTraceEnabled()
	 */
	@Override
	public boolean isTraceEnabled() {
		return mLogger.isTraceEnabled();
	}

	/**
	 * @see org.apache.commons.logging.Log#isWarnEnabled()
	 */
	@Override
	public boolean isWarnEnabled() {
		return mLogger.isWarnEnabled();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "logger=" + mLogger.toString() + " locale-formatter=" + mLocaleFormatter.toString();
	}

	/**
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object)
	 */
	@Override
	public void trace(Object message) {
		mLogger.trace(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void trace(Object message, Throwable t) {
		mLogger.trace(message, t);
	}

	/**
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object)
	 */
	@Override
	public void warn(Object message) {
		mLogger.warn(message);
	}

	/**
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void warn(Object message, Throwable t) {
		mLogger.warn(message, t);
	}
}
