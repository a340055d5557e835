/*
 * Brings the database schema up to the running ICS version by chaining SQL upgrade scripts bundled
 * as classpath resources. upgradeDatabase compares the ICS version with the version stored in the
 * database and calls doUpgrade only when the ICS version is higher. doUpgrade keeps the scripts
 * whose file-name prefix names the current database type, keys each by the start version parsed
 * from its name, and follows the chain from the database version, with each script's end version
 * selecting the next. All scripts run on one connection, which is committed once at the end,
 * rolled back on SQLException and released in every case.
 */
package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class makes upgrading the database for using a most recent version of this software. It uses the ICS version
 * to select the right database upgrade scripts.
 * 
 */
public final class DbUpgrader
{
   /**
    * The logger
    */
   private final Logger logger = Logger.getLogger(DbUpgrader.class);
   /**
    * The DatabaseUpgrader is a Singleton.
    */
   private static final DbUpgrader DB_UPGRADER = new DbUpgrader();

   /**
    * Private so that DB_UPGRADER stays the only instance.
    */
   private DbUpgrader()
   {
   }

   /**
    * Gets a valid DatabaseUpgrader.
    * 
    * @return a valid DatabaseUpgrader
    */
   public static DbUpgrader getInstance()
   {
      return DB_UPGRADER;
   }

   /**
    * Upgrade the database iteratively until the database version reaches the ICS version.
    * 
    * @throws SQLException
    * @throws IOException
    */
   public void upgradeDatabase() throws SQLException, IOException
   {
      final Connection connection = DbMiscServices.getConnection();
      try
      {
         final String icsVersion = ServiceFactoryImpl.getIcsVersion();
         final Version icsVersionObj = new Version(icsVersion);
         final Version dbVersion = DbMiscServices.getDbVersion(connection);
         final ServiceFactory.DatabaseType dbType = DbCnxManager.getInstance().getDatabaseType();

         // When the versions are equal, or the database is newer, no script runs, but the
         // connection is still committed.
         if (icsVersionObj.compareTo(dbVersion) > 0)
         {
            // Iteratively run the database upgrade scripts
            doUpgrade(connection, dbVersion, dbType);
         }

         connection.commit();
      }
      catch (SQLException e)
      {
         // Rolls back uncommitted work from the scripts run so far before rethrowing.
         connection.rollback();
         throw e;
      }
      finally
      {
         DbMiscServices.releaseConnection(connection);
      }
   }

   /**
    * Maps a file-name prefix to a database type; any prefix other than h2 or oracle gives null,
    * and doUpgrade then skips that script because dbType.equals(null) is false.
    */
   private ServiceFactory.DatabaseType convertDbTypeFromString(final String dbTypeString)
   {
      ServiceFactory.DatabaseType dbType = null;

      if (dbTypeString.equals("h2"))
      {
         dbType = ServiceFactory.DatabaseType.H2;
      }
      else if (dbTypeString.equals("oracle"))
      {
         dbType = ServiceFactory.DatabaseType.ORACLE;
      }

      return dbType;
   }

   private void doUpgrade(final Connection connection, final Version dbVersion, final ServiceFactory.DatabaseType dbType) throws IOException,
         SQLException
   {
      // Keyed by start version, so lookups rely on Version's equals and hashCode; if two scripts
      // of one type shared a start version, the later one in the list would replace the earlier.
      final Map<Version, String> upgradeVersionsScriptsMap = new HashMap<>();

      for (String scriptPath : ICS_DBUPGRADE_SCRIPTS_LIST)
      {
         final Version version = getStartVersionFromScriptPath(scriptPath);
         final ServiceFactory.DatabaseType dbTypeInScript = getDBTypeFromScriptPath(scriptPath);

         if (dbType.equals(dbTypeInScript))
         {
            upgradeVersionsScriptsMap.put(version, scriptPath);
         }
      }

      // Iteratively run the database upgrade scripts to upgrade to the latest version
      String scriptPath = upgradeVersionsScriptsMap.get(dbVersion);
      // On H2 at 1.2.0 this runs 1.2.0_to_1.4.0, 1.4.0_to_1.5.0, 1.5.0_to_1.6.0 and
      // 1.6.0_to_1.7.0, then stops because no H2 script starts at 1.7.0. On Oracle at 0.0.0 the
      // first lookup already finds nothing, so no script runs.
      while (scriptPath != null)
      {
         // The leading "/" makes each path absolute from the classpath root.
         final InputStream is = DbUpgrader.class.getResourceAsStream(scriptPath);

         try
         {
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_455, ICSMessageInfoRetriever.getInstance(), new Object[] { scriptPath }));
            DbMiscServices.launchSqlScript(connection, is);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_456, ICSMessageInfoRetriever.getInstance(), new Object[] { scriptPath }));

         }
         finally
         {
            is.close();
         }

         // Go to next database upgrade script
         scriptPath = upgradeVersionsScriptsMap.get(getToVersionFromScriptPath(scriptPath));
      }
   }

   /**
    * For "/resources/db/oracle.upgrade_1.4.0_to_1.5.0.sql" the last path part is
    * "oracle.upgrade_1.4.0_to_1.5.0.sql", whose group 1 is "oracle".
    */
   private ServiceFactory.DatabaseType getDBTypeFromScriptPath(final String scriptPath)
   {
      final String[] subStrings = scriptPath.split("\\/");
      final String scriptName = subStrings[subStrings.length - 1];
      // Each version part is one digit, so a name with 1.10.0 would not fit; the three parsing
      // methods share this pattern and differ only in the part they capture.
      final Pattern startVersionpattern = Pattern
            .compile("^([0-9a-zA-Z]*)\\.upgrade_[0-9]\\.[0-9]\\.[0-9]_to_[0-9]\\.[0-9]\\.[0-9]\\.sql$");
      final Matcher startVersionMatcher = startVersionpattern.matcher(scriptName);

      // Every listed name must fit the pattern, or group(1) below throws IllegalStateException.
      startVersionMatcher.matches();

      return convertDbTypeFromString(startVersionMatcher.group(1));
   }

   private Version getStartVersionFromScriptPath(final String scriptPath)
   {
      final String[] subStrings = scriptPath.split("\\/");
      final String scriptName = subStrings[subStrings.length - 1];
      final Pattern startVersionpattern = Pattern
            .compile("^[0-9a-zA-Z]*\\.upgrade_([0-9]\\.[0-9]\\.[0-9])_to_[0-9]\\.[0-9]\\.[0-9]\\.sql$");
      final Matcher startVersionMatcher = startVersionpattern.matcher(scriptName);

      startVersionMatcher.matches();

      // For the example name above this yields 1.4.0, the key doUpgrade stores the script under.
      return new Version(startVersionMatcher.group(1));
   }

   private Version getToVersionFromScriptPath(final String scriptPath)
   {
      final String[] subStrings = scriptPath.split("\\/");
      final String scriptName = subStrings[subStrings.length - 1];
      final Pattern startVersionpattern = Pattern
            .compile("^[0-9a-zA-Z]*\\.upgrade_[0-9]\\.[0-9]\\.[0-9]_to_([0-9]\\.[0-9]\\.[0-9])\\.sql$");
      final Matcher startVersionMatcher = startVersionpattern.matcher(scriptName);

      startVersionMatcher.matches();

      // For the same name this yields 1.5.0, the start version doUpgrade looks up next.
      return new Version(startVersionMatcher.group(1));
   }

   /**
    * The name of the sql scripts used for upgrading the database to latest version.
    */
   public static final String[] ICS_DBUPGRADE_SCRIPTS_LIST = { "/resources/db/h2.upgrade_0.0.0_to_1.2.0.sql",
         "/resources/db/h2.upgrade_1.2.0_to_1.4.0.sql", "/resources/db/oracle.upgrade_1.2.0_to_1.4.0.sql",
         "/resources/db/h2.upgrade_1.4.0_to_1.5.0.sql", "/resources/db/oracle.upgrade_1.4.0_to_1.5.0.sql",
         "/resources/db/h2.upgrade_1.5.0_to_1.6.0.sql", "/resources/db/oracle.upgrade_1.5.0_to_1.6.0.sql",
         "/resources/db/h2.upgrade_1.6.0_to_1.7.0.sql", "/resources/db/oracle.upgrade_1.6.0_to_1.7.0.sql" };
}
