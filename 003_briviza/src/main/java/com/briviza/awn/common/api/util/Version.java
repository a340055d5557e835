package com.briviza.awn.common.api.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class to retrieve application version and timestamp from the "version.properties" file.
 *
 */
public final class Version {

   /**
    * Value returned when the product version can't be read.
    * 
    */
   public static final String INVALID_VERSION = "<INVALID_VERSION>";

   /**
    * Value read when the version placeholder has not been substituted.
    * 
    */
   public static final String NOT_TRANSFORMED = "$version";

   /**
    * Key to look for in the version file.
    * 
    */
   private static final String VERSION_PROPERTY = "version";

   /**
    * Key of the timestamp in the properties file that stores version information.
    * 
    */
   private static final String TIMESTAMP_PROPERTY = "timestamp";

   /**
    * File containing the version information.
    * 
    */
   private static final String VERSION_FILE = "/com/briviza/awn/common/version.properties";

   /**
    * File containing the hardcoded version information to be used when the version is not transformed.
    * 
    */
   private static final String DEVELOPMENT_VERSION_FILE = "/com/briviza/awn/common/dev_version.properties";

   private static Logger log = Logger.getLogger(Version.class);

   private static String applicationVersion = null;

   private static String applicationTimestamp = null;

   /**
    * Set only at the end of initializeData. Unsynchronized first calls from several threads may
    * each load the files; they read the same values.
    */
   private static boolean dataInitialized = false;

   /**
    * Private constructor to prevent instantiation.
    */
   private Version() {
   }
   
   /**
    * Returns the application timestamp.
    * 
    * @return the timestamp
    */
   public static final String getApplicationTimestamp() {
	   
      // The first call loads the values; later changes to the files are not seen for the life of
      // the process.
      if (!dataInitialized) {
         initializeData();
      }
      return applicationTimestamp;
   }

   /**
    * Returns the application version.
    * 
    * @return the version
    */
   public static final String getApplicationVersion() {
      if (!dataInitialized) {
         initializeData();
      }
      return applicationVersion;
   }

   /**
    * Initialize the data of this class : the timestamp and version information.
    * 
    */
   private static void initializeData() {

      InputStream isProperties = Version.class.getResourceAsStream(VERSION_FILE);
	      
      // A missing file leaves the version as INVALID_VERSION and the timestamp as "", so neither
      // getter ever returns null.
      if (isProperties == null) {
         log.error(new LogMessage(AWNLogEventConstants.LOG_87,AWNMessageInfoRetriever.getInstance(),new Object[]{VERSION_FILE}));
         applicationVersion = INVALID_VERSION;
         applicationTimestamp = "";
      } else {
         Properties props = new Properties();

         try {
            props.load(isProperties);

            // A missing version key and a missing timestamp key are handled independently; one can
            // be valid while the other falls back.
            String version = props.getProperty(VERSION_PROPERTY);
            if (version == null) {
               log.error(new LogMessage(AWNLogEventConstants.LOG_88,AWNMessageInfoRetriever.getInstance(),new Object[]{VERSION_PROPERTY,VERSION_FILE}));
               applicationVersion = INVALID_VERSION;
            } else {
               applicationVersion = version;
            }

            String timestamp = props.getProperty(TIMESTAMP_PROPERTY);
            if (timestamp == null) {
               log.error(new LogMessage(AWNLogEventConstants.LOG_89,AWNMessageInfoRetriever.getInstance(),new Object[]{TIMESTAMP_PROPERTY,VERSION_FILE}));
               applicationTimestamp = "";
            } else {
               applicationTimestamp = timestamp;
            }

         } catch (final IOException ioEx) {
            log.error(new LogMessage(AWNLogEventConstants.LOG_90,AWNMessageInfoRetriever.getInstance(),new Object[]{VERSION_FILE}),ioEx);
            applicationVersion = INVALID_VERSION;
            applicationTimestamp = "";
         } finally {
            // The stream is closed on every path once it has been opened; a failure to close is
            // only logged.
            try {
               isProperties.close();
            } catch (IOException e) {
               log.error(new LogMessage(AWNLogEventConstants.LOG_2313,AWNMessageInfoRetriever.getInstance(),new Object[]{}));
            }
         }
      }

      // applicationVersion is never null here, because every branch above assigns it. An
      // unsubstituted "$version" takes the version from the development file, while the timestamp
      // keeps what the main file gave.
      if (applicationVersion.equals(NOT_TRANSFORMED)) {
         //In that case, we need to use the development version
         isProperties = Version.class.getResourceAsStream(DEVELOPMENT_VERSION_FILE);

         // A missing development file yields INVALID_VERSION rather than leaving "$version" in
         // place.
         if (isProperties == null) {
            log.error(new LogMessage(AWNLogEventConstants.LOG_87,AWNMessageInfoRetriever.getInstance(),new Object[]{DEVELOPMENT_VERSION_FILE}));
            applicationVersion = INVALID_VERSION;
         } else {
            Properties props = new Properties();

            try {
               props.load(isProperties);

               String version = props.getProperty(VERSION_PROPERTY);
               if (version == null) {
                  log.error(new LogMessage(AWNLogEventConstants.LOG_88,AWNMessageInfoRetriever.getInstance(),new Object[]{VERSION_PROPERTY,DEVELOPMENT_VERSION_FILE}));
                  applicationVersion = INVALID_VERSION;
               } else {
                  applicationVersion = version;
               }
            } catch (final IOException ioEx) {
               log.error(new LogMessage(AWNLogEventConstants.LOG_90,AWNMessageInfoRetriever.getInstance(),new Object[]{DEVELOPMENT_VERSION_FILE}),ioEx);
               applicationVersion = INVALID_VERSION;
            } finally {
               try {
                  isProperties.close();
               } catch (IOException e) {
                  log.error(new LogMessage(AWNLogEventConstants.LOG_2313,AWNMessageInfoRetriever.getInstance(),new Object[]{}));
               }
            }

         }

      }

      // Set even after failures, so errors are logged once and loading is never retried.
      dataInitialized = true;
   }

}
