/*
 * Adapts a platform tracer to commons-logging for the NSS_DG platform. The tracer is built from
 * the platform's trace configuration file and is named after the tracer name. debug, error, fatal,
 * info and warn delegate to it. trace itself only reports misuse.
 */
package com.briviza.bibliogen.loggen.commons.logging.adapter;

import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;
import com.sagem.nss.bs.trace.NSSTrace;
import com.sagem.nss.bs.trace.NSSTraceException;
import com.sagem.nss.bs.trace.Trace;

import org.apache.commons.logging.Log;

public class NssTrace implements Log {

  private NSSTrace actualTrace;

  /**
   * A platform failure is wrapped in LoggenException. EmbeddedFactory catches it and turns it into
   * the no-op logger.
   */
  public NssTrace(String name) throws LoggenException {

    String configurationFile = Trace.CONFIGURATION_FILE;

    try {
      actualTrace = (new Trace(configurationFile, name)).getLogger();
    } catch (NSSTraceException nsste) {
      throw new LoggenException(nsste);
    }
  }

  public void debug(Object message) {
    actualTrace.debug(message);
  }

  public void debug(Object message, Throwable th) {
    actualTrace.debug(message, th);
  }

  public void error(Object message) {
    actualTrace.error(message);
  }

  public void error(Object message, Throwable th) {
    actualTrace.error(message, th);
  }

  public void fatal(Object message) {
    actualTrace.fatal(message);
  }

  public void fatal(Object message, Throwable th) {
    actualTrace.fatal(message, th);
  }

  public void info(Object message) {
    actualTrace.info(message);
  }

  public void info(Object message, Throwable th) {
    actualTrace.info(message, th);
  }

  public void warn(Object message) {
    actualTrace.warn(message);
  }

  public void warn(Object message, Throwable th) {
    actualTrace.warn(message, th);
  }

  /**
   * Even in a tracer, the trace level is never forwarded, which matches isTraceEnabled returning
   * false.
   */
  public void trace(Object message) {
    InnerLog
        .error("Wrong usage of embedded loggen API : attempt to use trace functionaity of factory commons-logging.");
  }

  public void trace(Object message, Throwable th) {
    InnerLog
        .error("Wrong usage of embedded loggen API : attempt to use trace functionaity of factory commons-logging.");
  }

  /**
   * These constants never consult actualTrace, so they report debug, error, fatal, info and warn
   * as enabled whatever the platform configuration says.
   */
  public boolean isDebugEnabled() {
    return true;
  }

  public boolean isErrorEnabled() {
    return true;
  }

  public boolean isFatalEnabled() {
    return true;
  }

  public boolean isInfoEnabled() {
    return true;
  }

  public boolean isTraceEnabled() {
    return false;
  }

  public boolean isWarnEnabled() {
    return true;
  }

}
