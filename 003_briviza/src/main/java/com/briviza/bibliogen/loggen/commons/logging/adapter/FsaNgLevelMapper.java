/*
 * Converts a log4j event level into an integer platform level. Tracer events and logger events use
 * separate tables, chosen by the event's logger name. Both tables are filled on first use from a
 * classpath properties file. If loading fails, hard-coded defaults are used instead. A level
 * missing from the chosen table is reported as a LoggenException.
 */
package com.briviza.bibliogen.loggen.commons.logging.adapter;

import com.briviza.bibliogen.loggen.commons.logging.Embedded;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class FsaNgLevelMapper {

  private static final String CONFIG_LOCATION = "/com/briviza/bibliogen/loggen/fsang_level_mappings.properties";

  private Map logLevels = null;
  private Map traceLevels = null;

  /**
   * Only a load failure triggers the defaults. A file that loads but leaves out some levels keeps
   * its partial tables, and those levels then throw below.
   */
  public int mapLevel(LoggingEvent event) throws LoggenException {
    if (logLevels == null) {
      try {
        initLevelsFromConfig();
      } catch (Exception ie) {
        InnerLog
            .error("Custom level mapping : default configuration apply. You may modify it by editing a new "
                + " configuration file : " + CONFIG_LOCATION + ".");
        initLevels();
      }
    }

    Integer value = null;
    // With the defaults, a WARN event gets 4 on logger "trace.db" and 2 on logger "com.x".
    if (Embedded.isTracer(event.getLoggerName()))
      value = (Integer) traceLevels.get(event.getLevel());
    else
      value = (Integer) logLevels.get(event.getLevel());

    if (value == null)
      throw new LoggenException("Custom level mapping : Log4J level \""
          + event.getLevel() + "\" is not mapped with any platform level.");

    return value.intValue();
  }

  private void initLevels() {
    // default mapping of log4j levels to platform levels
    logLevels = new HashMap();
    logLevels.put(Level.TRACE, new Integer(3));
    logLevels.put(Level.DEBUG, new Integer(3));
    logLevels.put(Level.INFO, new Integer(3));
    logLevels.put(Level.WARN, new Integer(2));
    logLevels.put(Level.ERROR, new Integer(1));
    logLevels.put(Level.FATAL, new Integer(1));

    traceLevels = new HashMap();
    traceLevels.put(Level.TRACE, new Integer(5));
    traceLevels.put(Level.DEBUG, new Integer(5));
    traceLevels.put(Level.INFO, new Integer(4));
    traceLevels.put(Level.WARN, new Integer(4));
    traceLevels.put(Level.ERROR, new Integer(4));
    traceLevels.put(Level.FATAL, new Integer(4));
  }

  /**
   * Both maps are replaced before loading, so a failure partway through leaves them non-null; the
   * caller's fallback then overwrites them. If the resource is missing, load(null) throws, which
   * also triggers that fallback.
   */
  private void initLevelsFromConfig() throws IOException {
    logLevels = new HashMap();
    traceLevels = new HashMap();

    // keys are "log.<level>" or "trace.<level>", values are platform levels
    Properties levelsProperties = new Properties();
    InputStream in = FsaNgLevelMapper.class.getResourceAsStream(CONFIG_LOCATION);
    try {
      levelsProperties.load(in);
    } finally {
      if (in != null)
        in.close();
    }

    Enumeration keys = levelsProperties.keys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      String stringValue = (String) levelsProperties.get(key);
      // A value that is not a number maps to 4 instead of dropping the key.
      int value = -1;
      Level level = null;

      try {
        value = Integer.parseInt(stringValue);

      } catch (NumberFormatException nfe) {
        InnerLog.error("Custom level mapping : Level value : [" + stringValue
            + "] does" + " not match a level value. Defaulting to level [4].");
        value = 4;
      }

      // Keys with neither prefix are ignored. log4j maps an unrecognised level name to DEBUG, so
      // "log.foo=2" overwrites the DEBUG entry.
      if (key.startsWith("log.")) {
        level = Level.toLevel(key.replaceFirst("log\\.", ""));
        logLevels.put(level, new Integer(value));
      } else if (key.startsWith("trace.")) {
        level = Level.toLevel(key.replaceFirst("trace\\.", ""));
        traceLevels.put(level, new Integer(value));
      }
    }
  }
}
