/*
 * A commons-logging factory that picks log adapters from the embedded.platform.name property,
 * which must be "NSS_DG" or "FSA_NG". Names seen as tracers by Embedded.isTracer get one adapter
 * per name, cached in a map. All other names share a single logger that is built on first use.
 * Once any configuration or creation error has occurred, every later request gets a no-op logger.
 */
package com.briviza.bibliogen.loggen.commons.logging;

import com.briviza.bibliogen.loggen.commons.logging.adapter.FsaNgLog;
import com.briviza.bibliogen.loggen.commons.logging.adapter.FsaNgTrace;
import com.briviza.bibliogen.loggen.commons.logging.adapter.NssLog;
import com.briviza.bibliogen.loggen.commons.logging.adapter.NssTrace;
import com.briviza.bibliogen.loggen.logging.Config;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.NoOpLog;

public class EmbeddedFactory extends LogFactory {
  /**
   * This is read once when the class loads, so changing "embedded.trace" later has no effect on
   * this factory.
   */
  private static boolean IS_TRACE_ACTIVATED = isTraceActivated();
  /**
   * This flag is static, so it is shared by every factory instance. Nothing here ever sets it back
   * to true, so one failure disables logging for all of them.
   */
  protected static boolean isProperlyConfigured = true;

  private static NoOpLog NO_TRACER = new NoOpLog();
  private static NoOpLog BAD_CONFIG_LOGGER = new NoOpLog();

  private boolean isFSA_NG;
  private boolean isNSS;

  private Log logger = null;
  private Map tracers = new HashMap();

  /**
   * A platform error is recorded in the flag and is not thrown, so construction always succeeds.
   */
  public EmbeddedFactory() {
    try {
      determinePlatform();
    } catch (LoggenException e) {
      isProperlyConfigured = false;
      InnerLog.error(e);
    }
  }

  /**
   * A missing property throws an exception. An unrecognised value only clears the flag, so
   * getInstance returns the no-op logger for it.
   */
  private void determinePlatform() throws LoggenException {
    String platform = Config.getProperty(Embedded.PLATFORM_NAME);
    if (platform == null)
      throw new LoggenException(
          "Please set property[embedded.platform.name] of file /loggen.properties.");
    isNSS = "NSS_DG".equals(platform);
    isFSA_NG = "FSA_NG".equals(platform);
    if (!isFSA_NG && !isNSS)
      isProperlyConfigured = false;
  }

  /**
   * The attribute methods are stubs: reads return null and writes are ignored.
   */
  public Object getAttribute(String name) {
    return null;
  }

  public String[] getAttributeNames() {
    return null;
  }

  public Log getInstance(Class aClass) throws LogConfigurationException {
    return getInstance(aClass.getName());
  }

  /**
   * When creating an adapter fails, the flag is cleared, so this call and all later ones return
   * BAD_CONFIG_LOGGER.
   */
  public Log getInstance(String name) throws LogConfigurationException {
    if (isProperlyConfigured == false) {
      InnerLog
          .error("Bad configuration : please set property \"embedded.platform.name\" of file \"loggen.properties\" properly.");
      return BAD_CONFIG_LOGGER;
    }

    try {
      if (Embedded.isTracer(name)) {
        return getTracer(name);
      } else
        return getLogger(name);

    } catch (LoggenException le) {
      isProperlyConfigured = false;
      InnerLog.error("Could not instantiate logger properly.", le);
      return BAD_CONFIG_LOGGER;
    }
  }

  /**
   * The name is ignored, so every non-tracer name gets the same instance.
   */
  private Log getLogger(String name) throws LoggenException {
    if (logger != null)
      return logger;
    if (isNSS) {
      logger = new NssLog();
    } else if (isFSA_NG) {
      logger = new FsaNgLog();
    }
    return logger;
  }

  /**
   * With tracing off, each new name caches NO_TRACER. With tracing on for NSS_DG, "trace.db"
   * caches NssTrace("trace.db"), and later calls reuse that entry.
   */
  private Log getTracer(String name) throws LoggenException {
    if (tracers.containsKey(name)) {
      return (Log) tracers.get(name);
    } else {
      if (IS_TRACE_ACTIVATED == false) {
        tracers.put(name, NO_TRACER);
        return (Log) tracers.get(name);

      } else if (isNSS) {
        tracers.put(name, new NssTrace(name));
        return (Log) tracers.get(name);

      } else if (isFSA_NG) {
        tracers.put(name, new FsaNgTrace(name));
        return (Log) tracers.get(name);

      }
    }
    // Reached only when tracing is on and neither platform flag is set. The result is not cached
    // in this case.
    return NO_TRACER;
  }

  /**
   * Only the exact string "true" turns tracing on; "TRUE" or a missing property leaves it off.
   */
  private static boolean isTraceActivated() {
    String prop = Config.getProperty("embedded.trace");
    boolean value = false;
    if ("true".equals(prop))
      value = true;
    return value;
  }

  public void release() {
    // does nothing
  }

  public void removeAttribute(String name) {
    // does nothing
  }

  public void setAttribute(String name, Object value) {
    // does nothing
  }

}
