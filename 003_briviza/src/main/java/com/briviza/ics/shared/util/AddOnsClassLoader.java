package com.briviza.ics.shared.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;

/**
 * The Class AddOnsClassLoader is the specific classloader used to load external JARs (i.e. the add-ons JARs 
 * created by ICS developers).<br>
 * AddOnsClassLoader extends {@link java.net.URLClassLoader} to dynamically add JAR files to the classpath.<br> 
 * It's a singleton: the same classloader instance is shared by all callers.
 */
public final class AddOnsClassLoader extends URLClassLoader
{
  /** Debug flag. */
  private static final boolean IS_DEBUG = false;

  /** The add-ons classloader log. */
  private static Logger logger = Logger.getLogger(AddOnsClassLoader.class);

  /** The instance of the class AddOnsClassLoader. */
  private static final AddOnsClassLoader INSTANCE = new AddOnsClassLoader();

  /** If at least one class can't load, it is set to false. */
  private boolean allClassesLoaded;

  /**
   * Instantiates a new AddOnsClassLoader class loader.
   */
  private AddOnsClassLoader()
  {
    // The parent is the context class loader of whichever thread first initializes this class,
    // because INSTANCE is created then. The loader starts with no URLs, so every lookup goes to
    // that parent until JARs are added.
    super(new URL[0], Thread.currentThread().getContextClassLoader());
    // The loader starts in the "all loaded" state, so the flag is false only after a real failure.
    initializeClassLoader();
  }

  /**
   * Return the unique instance of AddOnsClassLoader.
   *
   * @return the unique instance of AddOnsClassLoader
   */
  public static AddOnsClassLoader getInstance()
  {
    return INSTANCE;
  }

  /**
   * Adds the JAR file to the classpath.
   *
   * @param url the URL of the specific JAR file.
   */
  @Override
  public void addURL(URL url)
  {
    try
    {
      // Converting to a URI decodes escapes such as %20, and the separators are switched so File
      // can check that the path exists on the local disk.
      String pathFile = url.toURI().getPath().replace('/', File.separatorChar);
      File file = new File(pathFile);
      // A JAR that does not exist is logged and skipped, not added. The caller gets no exception.
      if (!file.exists()) {
        logger.warn(new LogMessage(ICSLogEventConstants.LOG_967, ICSMessageInfoRetriever.getInstance(), new Object[] { file.getAbsolutePath() }));
      }
      else {
        super.addURL(url);
      }
    }
    catch (URISyntaxException uriSyntaxException)
    {
      // A URL that is not a valid URI is also only logged and skipped.
      logger.warn(new LogMessage(ICSLogEventConstants.LOG_968, ICSMessageInfoRetriever.getInstance(), new Object[] { uriSyntaxException }));
    }
  }

  /**
   * Adds multiples JAR files the the classpath.
   *
   * @param urls the URLs of the JARs files.
   */
  public void addURL(URL[] urls)
  {
    // A null array is ignored. Each element goes through the existence check in addURL(URL).
    if (urls == null) {
      return;
    }

    for (URL url : urls) {
      addURL(url);
    }
  }

  /**
   * Checks if all classes have been loaded correctly.
   *
   * @return true, if all classes have been loaded correctly
   */
  public boolean hasAllClassesBeenLoadedCorrectly() {
    // Once false, this stays false until initializeClassLoader() is called again.
    return allClassesLoaded;
  }

  /**
   * Resets the loading state: all classes are considered loaded correctly.
   */
  public void initializeClassLoader()
  {
    // This is called from the constructor and can be called again to start a fresh batch of loads.
    allClassesLoaded = true;
  }

  /**
   * Loads the class through super.loadClass, logging and recording any failure.
   *
   * @param name the fully qualified name of the desired class
   * @return the resulting <tt>Class</tt> object
   * @exception ClassNotFoundException if the class was not found
   */
  @Override
  public Class<?> loadClass(String name)
    throws ClassNotFoundException
  {
    Class clazz = null;
    try
    {
      // Only ClassNotFoundException clears the flag. Other loading errors pass through without
      // changing it.
      clazz = super.loadClass(name);
    } catch (ClassNotFoundException e) {
      logger.warn(new LogMessage(ICSLogEventConstants.LOG_969, ICSMessageInfoRetriever.getInstance(), new Object[] { name }));
      allClassesLoaded = false;
      // The exception is rethrown so callers still see the failure after it has been logged and
      // recorded.
      throw e;
    }

    return clazz;
  }
}
