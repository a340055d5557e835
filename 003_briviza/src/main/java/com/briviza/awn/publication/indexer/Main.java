/*
 * Command-line entry point for indexing one publication directory. It loads log4j settings from
 * ./log4j.properties in the working directory. With no argument, or only -h/--help, it prints a
 * help screen and exits; otherwise it scans the arguments by hand for -p, -l and -t with their
 * values. The listener named by -l, or the default one, is built by reflection through
 * AWNListenerInstantiator. AWNIndexer.indexPublication then runs, and its return code becomes the
 * process exit code.
 */
package com.briviza.awn.publication.indexer;

import com.briviza.awn.publication.indexer.controller.AWNIndexer;
import com.briviza.awn.publication.indexer.listener.AWNIndexationProgressListener;
import com.briviza.awn.publication.indexer.listener.DefaultIndexationProgressListenerImpl;
import com.briviza.awn.publication.indexer.resources.Constants;
import com.briviza.awn.publication.indexer.resources.PropertiesRetriever;
import com.briviza.awn.publication.indexer.resources.ReturnConstants;

import java.io.File;
import java.io.PrintWriter;

import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * This program is publication indexer for the AWN searcher
 */
public final class Main
{
  private final static Logger LOG = Logger.getLogger(Main.class);

  //constructor
  private Main()
  {
    // Nothing to do.
  }

  /**
   * <p>
   * Indexes the publication given with the -p option. During the process, the indexation can be trackable with a
   * listener specified during the call of the indexer.
   * </p>
   * 
   * @param args The arguments of the call.
   */
  public static void main(final String[] args)
  {
    final File log4jConfig = new File("./log4j.properties");
    // configureAndWatch keeps re-reading the file from a background thread, so logging changes
    // take effect during a long indexation.
    PropertyConfigurator.configureAndWatch(log4jConfig.getAbsolutePath());
    final PropertiesRetriever propertiesRet = PropertiesRetriever.getInstance();
    String directoryCanonicalPath = null;
    int result;
    final int size = args.length;
    // Help is shown only for an empty command line or a single -h/--help. In "-h -p /pub" the -h
    // is skipped by the loop below, and indexing runs.
    if ((size == 0) || ((size == 1) && (("-h".equals(args[0])) || ("--help".equals(args[0])))))
    {
      final HelpFormatter formatter = new HelpFormatter();
      formatter.defaultArgName = "sf";
      final PrintWriter output = new PrintWriter(System.out);
      final Options options = new Options();
      System.out.println("\n");

      // OptionBuilder keeps its settings in static fields that create() consumes and resets, so
      // each group of calls must end in its own create() before the next group starts. These
      // Option objects only feed the help text; the parsing below does not use them.
      OptionBuilder.withLongOpt("publication");
      OptionBuilder.hasArg(true);
      OptionBuilder.withArgName(propertiesRet.getProperty("publication.arg.name"));
      OptionBuilder.withDescription(propertiesRet.getProperty("publication.arg.description"));
      // Marking -p required here only affects the printed usage line; the real check for a missing
      // -p comes after the parsing loop.
      OptionBuilder.isRequired(true);
      final Option publication = OptionBuilder.create("p");

      OptionBuilder.withLongOpt("listener");
      OptionBuilder.hasArg(true);
      OptionBuilder.withArgName(propertiesRet.getProperty("listener.arg.name"));
      OptionBuilder.withDescription(propertiesRet.getProperty("listener.arg.description"));
      OptionBuilder.isRequired(false);
      final Option listener = OptionBuilder.create("l");

      OptionBuilder.withLongOpt("temp");
      OptionBuilder.hasArg(true);
      OptionBuilder.withArgName(propertiesRet.getProperty("dbtempfolder.arg.name"));
      OptionBuilder.withDescription(propertiesRet.getProperty("dbtempfolder.arg.description"));
      OptionBuilder.isRequired(false);
      final Option dbTemp = OptionBuilder.create("t");

      OptionBuilder.withLongOpt("help");
      OptionBuilder.withDescription(propertiesRet.getProperty("help.arg.description"));
      OptionBuilder.isRequired(false);
      final Option help = OptionBuilder.create("h");

      options.addOption(help);
      options.addOption(publication);
      options.addOption(listener);
      options.addOption(dbTemp);
      // The final true makes HelpFormatter build the usage line from the options itself.
      formatter.printHelp(output,
                          Constants.PRINTER_WIDTH,
                          propertiesRet.getProperty("publication.indexer.usage"),
                          propertiesRet.getProperty("publication.indexer.header"),
                          options,
                          Constants.LEFT_PAD.intValue(),
                          Constants.PRINTER_DESC_PAD,
                          "",
                          true);
      output.flush();
      result = ReturnConstants.INDEXATION_COMMAND_RETURN_HELP;
      // Exiting here means the parsing below never handles a help request.
      System.exit(result);
    }
    final String publicationKey = "-p";
    boolean publicationProvided = false;
    final String listenerKey = "-l";
    boolean listenerProvided = false;
    AWNIndexationProgressListener progressListener = null;
    final String dbTempKey = "-t";
    String dbTempValue = "";
    // Each option's value must be the next argument and must not start with "-", or the process
    // exits with the bad-option code; for example "-p -t x" fails at -p. Unknown arguments and the
    // value arguments match no key and are skipped. A repeated option overwrites its earlier
    // value.
    for (int i = 0; i < size; i++)
    {
      if ((publicationKey.equals(args[i])) || ("--publication".equals(args[i])))
      {
        if ((i + 1 < size) && !args[i + 1].startsWith("-"))
        {
          publicationProvided = true;
          directoryCanonicalPath = args[i + 1];
        }
        else
        {
          System.exit(ReturnConstants.INDEXATION_COMMAND_RETURN_BAD_OPTION_EXCEPTION);
        }
      }
      else if ((listenerKey.equals(args[i])) || ("--listener".equals(args[i])))
      {
        if ((i + 1 < size) && !args[i + 1].startsWith("-"))
        {
          listenerProvided = true;
          // A listener class that cannot be loaded or built does not stop the run, because the
          // instantiator falls back to the default listener.
          progressListener = AWNListenerInstantiator.instantiateIndexationProgressListener(args[i + 1]);
        }
        else
        {
          System.exit(ReturnConstants.INDEXATION_COMMAND_RETURN_BAD_OPTION_EXCEPTION);
        }
      }
      else if ((dbTempKey.equals(args[i])) || ("--temp".equals(args[i])))
      {
        if ((i + 1 < size) && !args[i + 1].startsWith("-"))
        {
          // Left empty when -t is absent, which makes the indexer use ./database.
          dbTempValue = args[i + 1];
        }
        else
        {
          System.exit(ReturnConstants.INDEXATION_COMMAND_RETURN_BAD_OPTION_EXCEPTION);
        }
      }

    }
    // Arguments without -p, such as only "-l SomeListener", end here with the required-option
    // code.
    if (!publicationProvided)
    {
      System.exit(ReturnConstants.INDEXATION_COMMAND_RETURN_REQUIRED_OPTION_EXCEPTION);
    }
    if (!listenerProvided)
    {
      // Without -l, the default listener is built by class name through the same instantiator as a
      // custom one.
      progressListener = AWNListenerInstantiator.instantiateIndexationProgressListener(DefaultIndexationProgressListenerImpl.class.getName());
    }

    LOG.info("Start publication indexation");
    // The indexer's return code is logged and then used unchanged as the exit code.
    result = AWNIndexer.indexPublication(directoryCanonicalPath, progressListener, dbTempValue);
    LOG.info("Indexation result : " + result);
    System.exit(result);
  }

  /**
   * This class is an object factory
   */
  private final static class AWNListenerInstantiator
  {

    private static Logger logger = Logger.getLogger(AWNListenerInstantiator.class);

    /**
     * Loads the class by name, checks with asSubclass that it implements
     * AWNIndexationProgressListener (asSubclass throws ClassCastException otherwise), and builds
     * it with its no-argument constructor. Each of the four checked failures is logged as a
     * warning and replaced by a new DefaultIndexationProgressListenerImpl. The returned listener
     * is therefore non-null unless an unchecked exception escapes.
     */
    public static AWNIndexationProgressListener instantiateIndexationProgressListener(final String listenerClassName)
    {
      AWNIndexationProgressListener resultListener = null;
      try
      {
        final Class< ? > listenerClass = Class.forName(listenerClassName);
        final Class< ? extends AWNIndexationProgressListener> listenerParentClass =
                                                                                       listenerClass.asSubclass(AWNIndexationProgressListener.class);
        resultListener = listenerParentClass.newInstance();
      }
      catch (final ClassNotFoundException e)
      {
        logger.warn("The custom listener class was not found, the default listener will be used.");
        resultListener = new DefaultIndexationProgressListenerImpl();
      }
      catch (final InstantiationException e)
      {
        logger.warn("An error occured during the custom listener instantiation, the default listener will be used.");
        resultListener = new DefaultIndexationProgressListenerImpl();
      }
      catch (final IllegalAccessException e)
      {
        logger.warn("The custom listener class or its constructor was not accessible, the default listener will be used.");
        resultListener = new DefaultIndexationProgressListenerImpl();
      }
      catch (final ClassCastException e)
      {
        logger.warn("The custom listener class does not implement the listener interface, the default listener will be used.");
        resultListener = new DefaultIndexationProgressListenerImpl();
      }
      return resultListener;
    }

  }

}
