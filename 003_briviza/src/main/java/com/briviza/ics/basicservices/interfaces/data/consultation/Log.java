package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * <p>
 * Log Severity.<br>
 * Indicates the criticity of the log.<br>
 */
public final class Log
{
   /**
    * Serial Version UID.
    */
   private static final long serialVersionUID = 2492670363144252105L;

   /**
    * Empty constructor.<br>
    * Cannot be instanciated.
    */
   private Log()
   {
      // Empty constructor, only static methods are used
   }

   /**
    * Returns the severity matching the given name, or null if none matches.
    * @param level - name of the severity
    * @return the matching Severity, or null
    */
   public static Severity getCorrespondingLogLevel(String level)
   {
      try
      {
         // Matches the exact constant name and is case-sensitive: "ERROR" gives ERROR but "error"
         // gives null. A null name raises NullPointerException from valueOf, which this catch does
         // not handle.
         return (Severity.valueOf(level));
      }
      catch (IllegalArgumentException e)
      {
         return null;
      }
   }

   /**
    * Type of Severity.<br>
    * Those severities are hierachized from 1 to 5, where 1 is the less severe, and 5 is the most severe.<br>
    * A more severe Severity keeps every less severe messages.<br>
    * <ul>
    * <li>DEBUG<br>
    * Comments<br>
    * <li>INFO<br>
    * Rather not important actions<br>
    * <li>WARNING<br>
    * Non important problems<br>
    * <li>ERROR<br>
    * Important problems<br>
    * <li>FATAL<br>
    * Prevents from starting up the service<br>
    * </ul>
    */
   public enum Severity
   {
      /**
       * Comments.
       */
      DEBUG(1),
      /**
       * Rather not important.
       */
      INFO(2),
      /**
       * Non important problems.
       */
      WARNING(3),
      /**
       * Important problems.
       */
      ERROR(4),
      /**
       * Prevents from starting up the service.
       */
      FATAL(5);

      /**
       * Int to indicate the severity level;
       */
      private int logLevel;

      /**
       * Hidden constructor.<br>
       * Used by the enum structure to set values.<br>
       * @param logLevel
       */
      private Severity(int logLevel)
      {
         // Values run from 1 to 5 in declaration order, so each constant's level equals its
         // ordinal plus one. A higher value means more severe.
         this.logLevel = logLevel;
      }

      /**
       * @return the logLevel
       */
      public int getLogLevel()
      {
         return logLevel;
      }
   }
}
