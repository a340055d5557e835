/*
 * Common base of the HASHPACK command-line tools. The constructor keeps the required IShared
 * implementation and sets up the shared "log.hashpack" logger. Log records go to the console
 * through ConsoleFormatter and to an XML log file. The argument parser is built lazily with
 * command-line and config readers and the defaults from getDefaultArguments, which subclasses may
 * override. Logging goes through the logger level first, then each handler's own level.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.argument.impl.ArgumentParserImpl;
import com.briviza.ops.hashpack.command.dao.CommandLineReaderFactoryImpl;
import com.briviza.ops.hashpack.config.dao.ConfigReaderFactoryImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

/**
 * Base class of the HASHPACK tools.
 * Sets up the logger and the argument parser.
 */
abstract class AbstractTool {

   protected static final String DEFAULT_CONFIG_FILE_NAME = "hashpack.cfg"; //$NON-NLS-1$

   private IShared tool;
   private IArgumentParser argumentParser;

   protected static final String LOGGER_NAME = "log.hashpack"; //$NON-NLS-1$

   /**
    * Changes only the logger level; the console handler stays at INFO and the file handler at
    * SEVERE.
    */
   protected static void setLoggerLevel(Level newLevel) {
      Logger logger = Logger.getLogger(LOGGER_NAME);
      logger.setLevel(newLevel);
   }

   /**
    * Print the Help file.
    * 
    * @param helpFile the name of the help file.
    * @throws IOException
    */
   public static void printHelp(String helpFile) throws IOException {
      // Reads a help text from the classpath and copies it line by line to standard output,
      // closing the stream afterwards.
      InputStream in = AbstractTool.class.getClassLoader().getResourceAsStream(helpFile);
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(in));
         while (reader.ready()) {
            System.out.println(reader.readLine());
         }
      } finally {
         in.close();
      }
   }

   public void printVersion(String toolName) {
      String pattern = ManualManagerUIActivator.getHashpackString("hashpack-006"); //$NON-NLS-1$
      // The pattern "0.0#" always shows at least one and at most two decimals: 1.0f prints as
      // "1.0" and 1.25f as "1.25".
      String message = MessageFormat.format(pattern, toolName, new DecimalFormat("0.0#").format(getVersion())); //$NON-NLS-1$
      System.out.println(message);
   }

   protected AbstractTool(IShared tool) {
      super();
      this.setTool(tool);
      this.initLogger();
   }

   /**
    * Parent handlers are turned off so records are not printed a second time by the root logger's
    * console handler. The starting level is WARNING, so INFO records are dropped until
    * setLoggerLevel or setVerbose lowers it.
    */
   private void initLogger() {
      Level level = Level.WARNING;

      Logger logger = Logger.getLogger(LOGGER_NAME);
      logger.setUseParentHandlers(false);
      setLoggerLevel(level);

      Handler handler = new ConsoleHandler();
      handler.setLevel(Level.INFO);
      handler.setFormatter(new ConsoleFormatter());
      logger.addHandler(handler);

      try {
         File logFile = new File("hashpack.log"); //$NON-NLS-1$
         // Writes to hashpack.log in the working directory and overwrites it on each run, since
         // append is false. If it cannot be created, only the console handler remains.
         handler = new FileHandler(logFile.getCanonicalPath().replace('\\', '/'), false);
         handler.setLevel(Level.SEVERE);
         handler.setFormatter(new XMLFormatter());
         logger.addHandler(handler);
      } catch (Exception e) {
         System.err.println("Error creating log file."); //$NON-NLS-1$
      }
   }

   /**
    * @return the tool
    */
   protected IShared getTool() {
      return this.tool;
   }

   /**
    * @param tool the tool to set
    */
   private void setTool(IShared tool) {
      // Rejecting null here means getTool and getVersion can dereference the tool without checks.
      if (tool == null) {
         throw new NullPointerException();
      }
      this.tool = tool;
   }

   public float getVersion() {
      return this.getTool().getVersion();
   }

   /**
    * Created on the first call, so a subclass's getDefaultArguments override is in effect by then.
    * An InstantiationException from setting the defaults is rethrown unchecked.
    */
   protected IArgumentParser getArgumentParser() {
      if (this.argumentParser == null) {
         this.argumentParser = new ArgumentParserImpl();
         this.argumentParser.setCommandLineReaderFactory(new CommandLineReaderFactoryImpl());
         this.argumentParser.setConfigReaderFactory(new ConfigReaderFactoryImpl());
         try {
            this.argumentParser.setDefaultArguments(this.getDefaultArguments());
         } catch (InstantiationException e) {
            throw new RuntimeException(e);
         }
      }
      return this.argumentParser;
   }

   /**
    * Supplies values used when an argument is not given. HashTool reads -name and -certype with
    * [0] and no null check, relying on these defaults.
    */
   protected Map<String, String[]> getDefaultArguments() {
      Map<String, String[]> defaultArguments = new HashMap<String, String[]>();
      defaultArguments.put("-include", new String[] {"**"}); //$NON-NLS-1$ //$NON-NLS-2$
      defaultArguments.put("-name", new String[] {"pack"}); //$NON-NLS-1$ //$NON-NLS-2$
      defaultArguments.put("-certype", new String[] {"pkcs#12"}); //$NON-NLS-1$ //$NON-NLS-2$
      defaultArguments.put("-outdir", new String[] {"."}); //$NON-NLS-1$ //$NON-NLS-2$
      return defaultArguments;
   }

   protected static void setVerbose(boolean verbose) {
      // Non-verbose mode raises the level to SEVERE. For example, a WARNING record is then dropped
      // at the logger, while a SEVERE one reaches both the console and the file.
      setLoggerLevel(verbose ? Level.INFO : Level.SEVERE);
   }

}
