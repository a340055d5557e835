/*
 * Adapts the commons-logging Log interface onto a single log4j logger. Each log method forwards
 * its message, and its throwable when one is given, to the same level on that logger, and each
 * enabled check asks the logger too. The logger name is built in the constructor from a fixed
 * prefix and the application name property. Every instance created for one application therefore
 * writes to the same named log4j logger.
 */
package com.briviza.bibliogen.loggen.commons.logging.adapter;

import com.briviza.bibliogen.loggen.commons.logging.Embedded;
import com.briviza.bibliogen.loggen.logging.Message;

import org.apache.commons.logging.Log;
import org.apache.log4j.Logger;

/**
 * Commons-logging adapter for the FSA-NG platform: writes to a log4j logger, which the platform
 * configuration hands on to its appenders.
 */
public class FsaNgLog implements Log {

  /** The logger written to; the application's system logger unless a subclass sets another. */
  protected Logger log4jLogger;

  /**
   * The property is read once here; if it is null, string concatenation makes the logger name end
   * in "null".
   */
  public FsaNgLog() {
    log4jLogger = Logger.getLogger("syslogger.ois." + Message.getProperty(Embedded.APPLICATION_NAME));
  }

  public void debug(Object message) {
    log4jLogger.debug(message);
  }

  public void debug(Object message, Throwable th) {
    log4jLogger.debug(message, th);
  }

  public void error(Object message) {
    log4jLogger.error(message);
  }

  public void error(Object message, Throwable th) {
    log4jLogger.error(message, th);
  }

  public void fatal(Object message) {
    log4jLogger.fatal(message);
  }

  public void fatal(Object message, Throwable th) {
    log4jLogger.fatal(message, th);
  }

  public void info(Object message) {
    log4jLogger.info(message);
  }

  public void info(Object message, Throwable th) {
    log4jLogger.info(message, th);
  }

  public void trace(Object message) {
    log4jLogger.trace(message);
  }

  public void trace(Object message, Throwable th) {
    log4jLogger.trace(message, th);
  }

  public void warn(Object message) {
    log4jLogger.warn(message);
  }

  public void warn(Object message, Throwable th) {
    log4jLogger.warn(message, th);
  }

  public boolean isDebugEnabled() {
    return log4jLogger.isDebugEnabled();
  }

  /**
   * The error, fatal and warn checks call isEnabledFor with a log4j Level, while the debug, info
   * and trace checks use the logger's own shortcut methods.
   */
  public boolean isErrorEnabled() {
    return log4jLogger.isEnabledFor(org.apache.log4j.Level.ERROR);
  }

  public boolean isFatalEnabled() {
    return log4jLogger.isEnabledFor(org.apache.log4j.Level.FATAL);
  }

  public boolean isInfoEnabled() {
    return log4jLogger.isInfoEnabled();
  }

  public boolean isTraceEnabled() {
    return log4jLogger.isTraceEnabled();
  }

  public boolean isWarnEnabled() {
    return log4jLogger.isEnabledFor(org.apache.log4j.Level.WARN);
  }
}
