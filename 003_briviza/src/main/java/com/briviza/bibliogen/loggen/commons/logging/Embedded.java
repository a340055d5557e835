/*
 * Defines the naming convention that separates loggers from tracers: the plain name "log", or any
 * name starting with "trace" (usually "trace.<name>"). It can also ask the FSA_NG manager to
 * refresh log levels when the configured platform is FSA_NG.
 */
package com.briviza.bibliogen.loggen.commons.logging;

import com.briviza.bibliogen.loggen.log4j.jms.FsaNgManager;
import com.briviza.bibliogen.loggen.logging.Config;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

public class Embedded {

  public static final String PLATFORM_NAME = "embedded.platform.name";
  public static final String APPLICATION_NAME = "embedded.application.name";

  private static final String LOG = "log";
  private static final String TRACE = "trace";

  public static String logger() {
    return LOG;
  }

  public static String tracer() {
    return tracer(null);
  }

  /**
   * A null or empty name gives the bare "trace"; for example "db" gives "trace.db".
   */
  public static String tracer(String name) {
    if (name != null && !"".equals(name))
      return TRACE + "." + name;
    else
      return TRACE;
  }

  /**
   * This is only a prefix test, so "trace" and "trace.db" both count as tracers; a null name
   * throws NullPointerException.
   */
  public static boolean isTracer(String name) {
    return name.startsWith(TRACE);
  }

  /**
   * This reverses tracer(String): "trace" gives "", "trace.a.b" gives "a.b", and any other name is
   * returned unchanged.
   */
  public static String extractTracerName(String fullTracerName) {
    String output = fullTracerName;
    if (TRACE.equals(fullTracerName))
      return "";
    if (fullTracerName.startsWith(TRACE + "."))
      output = fullTracerName.replaceFirst(TRACE + ".", "");
    return output;
  }

  /**
   * Nothing happens unless the platform property is exactly "FSA_NG". A refresh failure is logged
   * and not rethrown.
   */
  public static void updateLogLevel() {
    String platform = Config.getProperty(PLATFORM_NAME);
    boolean isFSA_NG = platform != null && "FSA_NG".equals(platform);
    if (isFSA_NG) {
      // process FSA_NG specific
      FsaNgManager fsaNgManager = FsaNgManager.getInstance();
      try {
        fsaNgManager.updateLogLevel();
      } catch (LoggenException le) {
        InnerLog.error("Could not update log level.", le);
      }
    }
  }
}
