package com.briviza.awn.common.api.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Static class to provide locale. All should attend to have this locale to display message.
 * 
 */
public final class LocaleProvider {
   private static Logger log = Logger.getLogger(LocaleProvider.class);
   
   /**
    * This default is not pushed to Locale.getDefault(); only setLocale changes the JVM default.
    */
   private static Locale locale = new Locale("en", "EN"); //By default.
   
   private static final List<String> LOCALES;
   
   static {
      LOCALES = new ArrayList<String>();
      LOCALES.add("en");
      LOCALES.add("fr");
   }

   /**
    * Private constructor, cause we don't want anybody to instantiate us.
    */
   private LocaleProvider() {
      //Nothing to do;
   }

   /**
    * Get locale to display message.
    * 
    * @return the locale
    */
   public static Locale getLocale() {
      return locale;
   }

   /**
    *
    * @return List of supported locale
    */
   public static List<String> getSupportedLocales() {
      // Returns the shared mutable list, so entries added by one caller are seen by all. setLocale
      // does not check against it.
      return LOCALES;
   }
   
   /**
    * Set the locale to use to display message.
    * 
    * @param locale the locale to set
    */
   public static void setLocale(Locale locale) {
      log.debug(new LogMessage(AWNLogEventConstants.LOG_81,AWNMessageInfoRetriever.getInstance(),new Object[]{locale}));
      LocaleProvider.locale = locale;
      // This changes the JVM-wide default locale for every formatter and resource bundle lookup
      // that relies on it.
      Locale.setDefault(LocaleProvider.locale);
   }

   /**
    * Set the locale to use to display message.
    * 
    * @param locale the locale to set as a string (ISO)
    */
   public static void setLocaleConfiguration(String locale) {
      if (locale == null) return;
      Locale result = null;
      // Only the first hyphen splits: "fr-FR" gives language "fr" and country "FR", and
      // "zh-Hant-TW" gives country "Hant-TW". "fr_FR" is not split.
      int splitter = locale.indexOf('-');
      if (-1 != splitter)
         result = new Locale(locale.substring(0, splitter), locale.substring(splitter+1));
      else
         result = new Locale(locale);
      setLocale(result);
   }
}
