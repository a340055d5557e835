package com.briviza.pdom.log;

/**
 * An empty log adapter
 */
public class LogAdapter implements ParametrizedLog {

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#debug(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void debug(String message, Object[] params) {
		// empty
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#error(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void error(String message, Object[] params) {
		// empty

	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#fatal(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void fatal(String message, Object[] params) {
		// empty
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#info(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void info(String message, Object[] params) {
		// empty
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#trace(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void trace(String message, Object[] params) {
		// empty
	}

	/**
	 * @see com.briviza.pdom.log.ParametrizedLog#warn(java.lang.String, java.lang.Object[])
	 */
	@Override
	public void warn(String message, Object[] params) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object)
	 */
	@Override
	public void debug(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#debug(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void debug(Object message, Throwable t) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#error(java.lang.Object)
	 */
	@Override
	public void error(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#error(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void error(Object message, Throwable t) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object)
	 */
	@Override
	public void fatal(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#fatal(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void fatal(Object message, Throwable t) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#info(java.lang.Object)
	 */
	@Override
	public void info(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#info(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void info(Object message, Throwable t) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#isDebugEnabled()
	 */
	@Override
	public boolean isDebugEnabled() {
		// All is*Enabled checks return false, so callers that guard on them skip building
		// messages. Every log call is a no-op.
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#isErrorEnabled()
	 */
	@Override
	public boolean isErrorEnabled() {
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#isFatalEnabled()
	 */
	@Override
	public boolean isFatalEnabled() {
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#isInfoEnabled()
	 */
	@Override
	public boolean isInfoEnabled() {
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#isTraceEnabled()
	 */
	@Override
	public boolean isTraceEnabled() {
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#isWarnEnabled()
	 */
	@Override
	public boolean isWarnEnabled() {
		return false;
	}

	/**
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object)
	 */
	@Override
	public void trace(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#trace(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void trace(Object message, Throwable t) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object)
	 */
	@Override
	public void warn(Object message) {
		// empty
	}

	/**
	 * @see org.apache.commons.logging.Log#warn(java.lang.Object, java.lang.Throwable)
	 */
	@Override
	public void warn(Object message, Throwable t) {
		// empty
	}

}
