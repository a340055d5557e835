package com.briviza.awn.common.api.util;

import com.briviza.awn.common.api.log.AwnLoggenEvent;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;
import com.briviza.bibliogen.loggen.logging.LogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;
import org.w3c.dom.Element;

/**
 * Utility class to initialize JLC from logs en properties. Configuration is based on :
 * "/com/briviza/awn/common/log/loggen.properties".
 * 
 */
public final class Loggen implements AwnLoggenEvent {
   private static final String LOGGEN_CONFIG_FILE = "/com/briviza/awn/common/log/loggen.properties";
   
   private static final Logger LOG = Logger.getLogger(Loggen.class);

   /**
    * Private constructor to prevent from instanciating utility class.
    */
   private Loggen() {
   }

   /**
    * Adds events contained in the given <tt>Element</tt> in the events table of <tt>LogMessage</tt>.
    * 
    * @param element
    *           in which events definitions are
    */
   public static final void addEvents(Element element) {
      LogMessage.addToEventsTable(element);
   }

   /**
    * Initialize the framework JLC using a properties file (required as name "loggen.properties").
    * 
    * @deprecated use initialize(List<Element>) instead.
    */
   @Deprecated
   public static final void initialize() {
      initialize(null);
   }

   /**
    * Initialize the framework JLC using a properties file (required as name "loggen.properties").
    * 
    * @param elts
    *           the list of elements  
    */
   public static final void initialize(List<Element> elts) {

      // This silences log4j's own internal LogLog output for the whole process.
      LogLog.setQuietMode(true);
      LogLog.setInternalDebugging(true);

      // The path is absolute from the classpath root. If the file is missing, the stream is null
      // and properties.load throws NullPointerException, which the IOException catch below does
      // not handle.
      InputStream isLoggenConfiguration = Loggen.class.getResourceAsStream(LOGGEN_CONFIG_FILE);

      Properties properties = new Properties();
      try {

         properties.load(isLoggenConfiguration);
         // These four values override whatever the file sets, so editing them in the file has no
         // effect.
         properties.setProperty("events.country", "");
         properties.setProperty("events.variant", "");
         properties.setProperty("events.url", "classpath");
         properties.setProperty("level.management.prevalence", "jclmode");

         LogMessage.configure(properties);

         // Extra event definitions are added only after configure has run. A null or empty list
         // skips this step, which is what initialize() passes.
         if ((elts != null) && (!elts.isEmpty())) {
            for (Element row : elts) {
               Loggen.addEvents(row);
            }
         }

         LOG.info(new com.briviza.ang.logs.LogMessage(AWNLogEventConstants.LOG_2753,AWNMessageInfoRetriever.getInstance(),null));
      } catch (IOException e) {
         // On a read failure, configure is never called and no events are added. The failure is
         // only logged and is not reported to the caller.
         LOG.error(new com.briviza.ang.logs.LogMessage(AWNLogEventConstants.LOG_2780,AWNMessageInfoRetriever.getInstance(),null));
      } finally {
         if (isLoggenConfiguration != null) {
            try {
               isLoggenConfiguration.close();
            } catch (IOException e) {
               // nothing more to do once the stream has been read
            }
         }
      }
   }

   /**
    * Removes events contained in the given <tt>Element</tt> from the events table inside <tt>LogMessage</tt>.
    * 
    * @param elt
    *           in which events definitions are
    */
   public static final void removeEvents(Element elt) {
      LogMessage.removeFromEventsTable(elt);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void removeEventsList(Element toEvent) {
      // The instance methods delegate to the static table operations, so they act on the one
      // global events table.
      Loggen.removeEvents(toEvent);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void updateEventsList(Element toEvent) {
      Loggen.addEvents(toEvent);
   }
}
