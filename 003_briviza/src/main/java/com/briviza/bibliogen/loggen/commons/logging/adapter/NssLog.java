/*
 * Adapts a platform logger to commons-logging for the NSS_DG platform. When it is built, it copies
 * the platform log configuration into a temporary file and rewrites layout settings to use the
 * LogGEN pattern layout. It builds the platform logger from that copy and then deletes the copy.
 * The logging methods delegate to that logger, trace calls only report misuse, and the
 * isXxxEnabled answers are constants.
 */
package com.briviza.bibliogen.loggen.commons.logging.adapter;

import com.briviza.bibliogen.loggen.commons.logging.Embedded;
import com.briviza.bibliogen.loggen.logging.InnerLog;
import com.briviza.bibliogen.loggen.logging.LoggenException;
import com.briviza.bibliogen.loggen.logging.Message;
import com.sagem.nss.bs.log.NSSLog;
import com.sagem.nss.bs.log.NSSLogException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;

public class NssLog implements Log {

  private static final String ADDITIONAL_PROPERTIES_LOCATION = "/additional_log4j.properties";

  /**
   * This is read once when the class loads and is shared by every instance. It forms the logger
   * name "syslogger.ois.<application>".
   */
  private static String applicationName = Message
      .getProperty(Embedded.APPLICATION_NAME);
  private String configLocation;

  private NSSLog actualLog;

  /**
   * modifyPlatformConfig must run first because it sets configLocation. The debug print must come
   * before the deletion. The file is deleted only when it is the temporary copy; after a rewrite
   * failure configLocation is the platform's own file, which is kept.
   */
  public NssLog() throws LoggenException {
    try {
      modifyPlatformConfig();
      String name = "syslogger.ois." + applicationName;
      actualLog = (new com.sagem.nss.bs.log.Log(configLocation, name))
          .getLogger();
      if (InnerLog.isDebugModeOn()) {
        printConfigurationFile();
      }
      if (!com.sagem.nss.bs.log.Log.CONFIGURATION_FILE.equals(configLocation))
        new File(configLocation).delete();

    } catch (NSSLogException nssle) {
      throw new LoggenException(nssle);
    }
  }

  /**
   * Each line is copied unchanged unless it matches one of the two rules below. A Pattern is
   * compiled again on every line.
   */
  private void modifyPlatformConfig() {
    // writes configuration copy with modifications : custom pattern layout
    File output = null;
    BufferedReader br = null;
    BufferedWriter bw = null;
    try {
      output = File.createTempFile("loggen_temp_", ".config");
      br = new BufferedReader(new FileReader(
          com.sagem.nss.bs.log.Log.CONFIGURATION_FILE));
      bw = new BufferedWriter(new FileWriter(output));

      String read = null;
      String replacement;
      // Matches a line with no '#' before '=' that assigns PatternLayout, so commented lines are
      // skipped. Group 1 keeps the key. For example, "a.layout=org.apache.log4j.PatternLayout"
      // becomes "a.layout=com.briviza.bibliogen.loggen.log4j.LogGENPatternLayout".
      String PATTERN_LAYOUT = "([^#]*)=org\\.apache\\.log4j\\.PatternLayout.*";

      while ((read = br.readLine()) != null) {

        // patterns replacement start
        Matcher matcher = Pattern.compile(PATTERN_LAYOUT).matcher(read);

        replacement = read;
        if (matcher.matches()) {
          replacement = matcher.group(1) + "="
              + "com.briviza.bibliogen.loggen.log4j.LogGENPatternLayout";
        } else if (Pattern.matches("[^#]*log\\.layout\\.conversion=.*", read)) {
          replacement = "log.layout.conversion=%Z";
        }
        // patterns replacement end

        // writes modifications
        bw.write(replacement + '\n');
      }
      // Both streams are closed before the path is published so that the copy is fully flushed
      // before the platform logger reads it.
      bw.close();
      br.close();
      configLocation = output.getCanonicalPath();
    } catch (Exception e) {
      InnerLog.error("Failed to modify platform configuration.", e);
      if (bw != null)
        try { bw.close(); } catch (IOException ignored) { }
      if (br != null)
        try { br.close(); } catch (IOException ignored) { }
      if (output != null)
        output.delete();
      configLocation = com.sagem.nss.bs.log.Log.CONFIGURATION_FILE;
    }
  }

  /**
   * Reads the file as properties and logs them as one map string. If loading fails partway,
   * whatever was read, possibly nothing, is still logged.
   */
  private void printConfigurationFile() {
    File configFile = new File(configLocation);
    if (!configFile.exists())
      InnerLog.debug("Could not print content of file [" + configLocation
          + "] because it was not found.");
    else {
      Properties config = new Properties();
      FileInputStream in = null;
      try {
        in = new FileInputStream(configFile);
        config.load(in);
      } catch (Exception e) {
        InnerLog.debug("Could not print content of file [" + configLocation
            + "]", e);
      } finally {
        if (in != null)
          try { in.close(); } catch (IOException ignored) { }
      }
      InnerLog.debug(config.toString());
    }
  }

  public void debug(Object message) {
    actualLog.debug(message);
  }

  public void debug(Object message, Throwable th) {
    actualLog.debug(message, th);
  }

  public void error(Object message) {
    actualLog.error(message);
  }

  public void error(Object message, Throwable th) {
    actualLog.error(message, th);
  }

  public void fatal(Object message) {
    actualLog.fatal(message);
  }

  public void fatal(Object message, Throwable th) {
    actualLog.fatal(message, th);
  }

  public void info(Object message) {
    actualLog.info(message);
  }

  public void info(Object message, Throwable th) {
    actualLog.info(message, th);
  }

  public void warn(Object message) {
    actualLog.warn(message);
  }

  public void warn(Object message, Throwable th) {
    actualLog.warn(message, th);
  }

  /**
   * Trace output is never forwarded, which matches isTraceEnabled returning false. Callers should
   * use a tracer obtained under a "trace" name.
   */
  public void trace(Object message) {
    InnerLog
        .error("Wrong usage of embedded loggen API : attempt to trace with a logger.");
  }

  public void trace(Object message, Throwable th) {
    InnerLog
        .error("Wrong usage of embedded loggen API : attempt to trace with a logger.");
  }

  /**
   * These flags never consult actualLog, so callers that check them always build their messages.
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
