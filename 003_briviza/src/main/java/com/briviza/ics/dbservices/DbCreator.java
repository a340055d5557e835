package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.DBOperationFailedException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creates the ICS tables once, by running the SQL script that matches the database type and the
 * ICS version.
 */
public final class DbCreator {	
	
	/** Arrays referencing all SQL scripts creating the ICS tables, per database type and ICS version. */
	public static final String[] ICS_DBCREATION_SCRIPTS_LIST = {
			"/resources/db/h2.create_ics_tables.1.2.0.sql",
			"/resources/db/oracle.create_ics_tables.1.2.0.sql",
			"/resources/db/h2.create_ics_tables.1.4.0.sql",
			"/resources/db/oracle.create_ics_tables.1.4.0.sql",
			"/resources/db/h2.create_ics_tables.1.5.0.sql",
			"/resources/db/oracle.create_ics_tables.1.5.0.sql",
			"/resources/db/h2.create_ics_tables.1.6.0.sql",
			"/resources/db/oracle.create_ics_tables.1.6.0.sql",
			"/resources/db/h2.create_ics_tables.1.7.0.sql",
			"/resources/db/oracle.create_ics_tables.1.7.0.sql"};

	/** The singleton instance. */
	private static final DbCreator DB_CREATOR = new DbCreator();

	/**
	 * These parts, with the engine name and version, build a script path. For example, ORACLE with
	 * a version printing as 1.5.0 gives "/resources/db/oracle.create_ics_tables.1.5.0.sql". It is
	 * used only if it appears in ICS_DBCREATION_SCRIPTS_LIST.
	 */
	private static final String ICS_DBCREATION_SCRIPTS_PREFIX = "/resources/db/";
	private static final String ICS_DBCREATION_SCRIPTS_PREDICATE = ".create_ics_tables.";
	private static final String ICS_DBCREATION_SCRIPTS_SUFFIX = ".sql";
	
	/** The logger. */
	private final Logger logger = Logger.getLogger(DbCreator.class);

	/**
	 * Private constructor in order to limit visibility.
	 */
	private DbCreator() {}
	
	/**
	 * Returns the singleton instance.
	 * @return the singleton instance.
	 */
	public static DbCreator getInstance() {
		return DB_CREATOR;
	}
	
	/**
	 * Creates ICS tables.
	 * 
	 * @return Returns true if tables have been created.
	 * @throws SQLException
	 * @throws DBOperationFailedException 
	 * @throws java.io.IOException 
	 */
	public boolean createTables() throws SQLException, IOException, DBOperationFailedException {
		return createTables(ServiceFactoryImpl.getIcsVersion());
	}	
	
	/**
	 * Creates ICS tables.
	 * @param icsVersion The latest version of ICS as specified by the configuration module.
	 * @return Returns true if tables have been created.
	 * @throws SQLException
	 * @throws DBOperationFailedException 
	 * @throws java.io.IOException 
	 */
	public boolean createTables(String icsVersion) throws SQLException, IOException, DBOperationFailedException {
		final Connection dbConn = DbMiscServices.getConnection();

		try {
			final Version version = new Version(icsVersion);
			final ServiceFactory.DatabaseType dbType = DbCnxManager.getInstance().getDatabaseType();
			boolean tablesCreated = false;
			
			// Tables are created only when the TABLE_MARK probe fails. Existing tables are left
			// untouched and false is returned.
			if (!tableExists(dbConn)) {
				// Default behaviour. Tables are created from scratch.
				doCreate(dbConn, version, dbType);
				tablesCreated = true;
			} else {
				// The tables already exist.
				logger.warn(new LogMessage(ICSLogEventConstants.LOG_421, ICSMessageInfoRetriever.getInstance(), null));
			}

			// Committed even when nothing was created.
			dbConn.commit();
			
			return tablesCreated;
		} catch (SQLException e) {
			dbConn.rollback();
			throw e;
		} finally {
			DbMiscServices.releaseConnection(dbConn);
		}
	}
	
	/**
	 * Returns a string depending on the database type.
	 * @param dbType The type of the database
	 */
	private String convertDbTypeToString(final ServiceFactory.DatabaseType dbType) {
		// Only H2 and ORACLE map to a name. equals is called on dbType, so a null type throws
		// NullPointerException.
		if (dbType.equals(ServiceFactory.DatabaseType.H2)) {
			return "h2";
		} else if (dbType.equals(ServiceFactory.DatabaseType.ORACLE)) {
			return "oracle";
		}
		return null;
	}
	
	/**
	 * Loads the script corresponding to the ICS version (or the closest previous one)
	 * and the database type and launch it with the connection provided
	 * 
	 * @param dbConn The Db connection to use for updating the database
	 * @param icsVersion
	 * @param dbType
	 * @throws IOException
	 * @throws SQLException
	 * @throws DBOperationFailedException
	 */
	private void doCreate(final Connection dbConn, final Version icsVersion, final ServiceFactory.DatabaseType dbType) throws IOException, SQLException, DBOperationFailedException {
        String scriptToExecute = null;
        
        Version tempVersion = icsVersion;
        // Walks down through getPreviousVersion until a listed script is found or no earlier
        // version remains. A version without a script of its own thus uses the closest earlier one
        // that has one.
        while (tempVersion != null && scriptToExecute == null) {
        	
            final String scriptName = ICS_DBCREATION_SCRIPTS_PREFIX
                    + convertDbTypeToString(dbType)
                    + ICS_DBCREATION_SCRIPTS_PREDICATE
                    + tempVersion.toString()
                    + ICS_DBCREATION_SCRIPTS_SUFFIX;
            
            for (final String scriptInList : ICS_DBCREATION_SCRIPTS_LIST) {
            	// Exact string match, so a new script file must also be added to
            	// ICS_DBCREATION_SCRIPTS_LIST.
            	if (scriptInList.equals(scriptName)) {
            		scriptToExecute = scriptInList;
            		break;
            	}
            }
        	tempVersion = tempVersion.getPreviousVersion();
        }
        
        if (scriptToExecute != null) {
            // The path is absolute, so only the class loader of DbUpgrader matters, not its
            // package.
            final InputStream is = DbUpgrader.class.getResourceAsStream(scriptToExecute);
            try {
                logger.debug(new LogMessage(ICSLogEventConstants.LOG_422, ICSMessageInfoRetriever.getInstance(), null));
                DbMiscServices.launchSqlScript(dbConn, is);
            } finally {
                // The stream is closed even when the script fails.
                is.close();
            }
        } else {
            // Reached when no listed script exists for this database type at or below the
            // requested version.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_423, ICSMessageInfoRetriever.getInstance(), null));
            final Message msg = new Message(MessageFactory.getInstance().getErrorMessage(293),
            		MessageFactory.getInstance().getErrorSolution(293));
            throw new DBOperationFailedException(msg);
        }
	}

	/**
	 * Checks if the ICS table already exists in the database.
	 * @param connection The database connection
	 * @return Returns true if the table exists
	 */
	private boolean tableExists(final Connection connection) {
			
		boolean result = false;
		try {			
			// The query fails if the ICS tables have not been created.
			DbMiscServices.executeSelectPrecompiled(connection, "SELECT * FROM TABLE_MARK");
			result = true;
		} catch (SQLException ex) {
			logger.debug(new LogMessage(ICSLogEventConstants.LOG_424, ICSMessageInfoRetriever.getInstance(), null));
		}

		return result;
	}
}
