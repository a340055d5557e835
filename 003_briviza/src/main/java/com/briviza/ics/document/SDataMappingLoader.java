package com.briviza.ics.document;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * This class is responsible for loading the SData mapping file.
 * <p>
 * The file embedded in resources/sgml/entities.properties is used by default. But from a file path
 * it can load a specific mapping file. 
 * </p>
 *
 */
public final class SDataMappingLoader
{
   /**
    * Expected path to the file containing the SData entities mapping.
    */
   private static final String ENTITIES_PROPERTIES = "/resources/sgml/entities.properties";

   /**
    * Method called to load the SData mapping.
    * 
    * @return the map containing the SData mapping. The key will be the SData entity to find and the
    * value will be the unicode entity. For example, sData key is "&lt;", and the value is "&#60;"
    * @throws IOException in case we aren't able to read the specified file.
    */
   public Map<String, String> load() throws IOException
   {
      // A null path selects the mapping embedded in the classpath.
      return load(null);
   }

   /**
    * Method called to load the SData mapping.
    * 
    * @param filePath the path of the file to use to load the SData entities.
    * @return the map containing the SData mapping. The key will be the SData entity to find and the
    * value will be the unicode entity. For example, sData key is "&lt;", and the value is "&#60;"
    * @throws IOException in case we aren't able to read the specified file.
    */
   public Map<String, String> load(String filePath) throws IOException
   {
      // A new map is built on every call. Nothing is cached between calls.
      Map<String, String> mapping = new HashMap<String, String>();

      // To load the mapping file we use Java properties
      Properties props = new Properties();

      InputStream inpStream = null;

      // A missing file path throws FileNotFoundException, which is an IOException. A missing
      // classpath resource gives a null stream, on which Properties.load throws
      // NullPointerException.
      try
      {
         // if a file path is specified
         if (filePath != null)
         {
            // we load it from the file system
            inpStream = new FileInputStream(filePath);
         }
         else
         {
            // we load the file from the class
            inpStream = getClass().getResourceAsStream(ENTITIES_PROPERTIES);
         }

         // we load input stream to initialize the properties file
         props.load(inpStream);
      }
      finally
      {
         // Runs whether or not loading succeeded. A null stream is tolerated.
         IOUtils.closeQuietly(inpStream);
      }

      // We load all the data from the properties in order to create a Map.
      Set<String> keySet = props.stringPropertyNames();

      for (String key : keySet)
      {
         mapping.put(key, props.getProperty(key));
      }

      return mapping;
   }
}
