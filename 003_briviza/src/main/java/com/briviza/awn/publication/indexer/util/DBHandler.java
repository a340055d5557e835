package com.briviza.awn.publication.indexer.util;

import com.briviza.awn.common.util.StreamUtils;
import com.briviza.awn.publication.indexer.resources.Constants;
import com.briviza.awn.publication.indexer.resources.PathConstants;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.DbUtils;
import org.apache.log4j.Logger;

/**
 * class for DB Handling (create, clean, insert...)
 * 
 *
 */
public final class DBHandler {
	private static final Logger LOG = Logger.getLogger(DBHandler.class);
	/**
	 * Shared by getInstance; only the first call's tempPath is used.
	 */
	private static DBHandler dbHandler = null;
	private BasicDataSource dataSource;
	
	/**
	 * creates a basic data source from the database configuration file.
	 * @param tempPath folder containing the database
	 */
	public DBHandler(String tempPath) {
		InputStream stream = null;
		// Configuration read errors are only logged, and dataSource then stays null, so later
		// database calls fail on it.
		try {
			stream = this.getClass().getResourceAsStream(PathConstants.FILE_CONFIGURATION_DB);
			if(stream == null){
				throw new FileNotFoundException(PathConstants.FILE_CONFIGURATION_DB);
			}
			Properties props = new Properties();
			props.load(stream);
			dataSource = new BasicDataSource();
			dataSource.setDriverClassName(props.getProperty(Constants.PROP_JDBC_DRIVER_CLASS));
			dataSource.setUsername(props.getProperty(Constants.PROP_KEY_USER_NAME));
			dataSource.setPassword(props.getProperty(Constants.PROP_KEY_PASSWORD));
			// Prefix + tempPath + backslash + database name; e.g. "jdbc:h2:" with C:\tmp and awn
			// gives jdbc:h2:C:\tmp\awn.
			dataSource.setUrl(props.getProperty(Constants.PROP_KEY_DATABASE_URL) + tempPath + "\\"+ props.getProperty(Constants.PROP_KEY_DATABASE_NAME));		
		} catch(FileNotFoundException e){
			LOG.error("The database configuration file at " + PathConstants.FILE_CONFIGURATION_DB + " was not found or does not exist", e);
		} catch(IOException e){
			LOG.error("Somthing went wrond when retrieving the file at " + PathConstants.FILE_CONFIGURATION_DB, e);
		} finally{
			StreamUtils.closeQuietly(stream);
		}
	}
	
	/****
	 * resets the database.
	 * @throws SQLException
	 */
	public void cleanDatabase() throws SQLException{
		// Each ";;"-separated statement runs on its own connection, in file order.
		String[] cleanDBLines = readResource(getClass().getResourceAsStream(PathConstants.FILE_CLEAN_DB));
		for(String query : cleanDBLines) {
			execute(query, null);
		}
	}

	/**
	 * Shut down the database & dispose of the datasource
	 * @throws SQLException
	 */
	public void closeDatabase() throws SQLException{
		// Kept in a local because the field is nulled at the end; after this the handler cannot
		// execute, yet getInstance still returns it.
		BasicDataSource b = dataSource;
		// Must run before b.close(), because execute borrows a connection from this pool.
		execute("SHUTDOWN", null); //closes the DB
		b.close();
		dataSource=null;
	}

	/**
	 * creates the database using the SQL script
	 * @throws FileNotFoundException 
	 * @throws SQLException 
	 */
	public void createDatabase() throws SQLException, FileNotFoundException {
		InputStream stream = getClass().getResourceAsStream(PathConstants.FILE_CREATE_DB);
		// Unlike the clean and insert scripts, a missing create script is reported as
		// FileNotFoundException.
		if(stream!= null){
			String[] linesDB = readResource(stream);
			for(String query : linesDB) {
				this.execute(query, null);
			}	
		} else {
			throw new FileNotFoundException("The " + PathConstants.FILE_CREATE_DB + "was not found");
		}
	}
	
	/**
	 * Get the data source
	 * @return
	 */
	public BasicDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * inserts data into the database using the SQL script
	 * @param attributesValues
	 * @throws SQLException
	 */
	public void insertIntoDatabase(List<String> attributesValues) throws SQLException{
		InputStream stream = getClass().getResourceAsStream(PathConstants.FILE_INSERT_DB);
		String[] linesDB = readResource(stream);
		for(String query : linesDB) {
			// Every statement in the insert script gets the same values, bound in list order.
			this.execute(query, attributesValues);
		}
	}

	/**
	 * Execute a SQL statement
	 * @param sql
	 * @throws SQLException 
	 */
	private void execute(String sql, List<String> values) throws SQLException {
		Connection connection = null;
		connection = dataSource.getConnection();
		// Records the mode so that a manual-commit connection is committed before it is released.
		boolean autoCommit = connection.getAutoCommit();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			//binds the values to the statement parameters
			if(values!=null && values.size() > 0){
				for(int counter = 0; counter < values.size(); counter++) {
					// JDBC parameters are 1-based: element 0 binds to the first "?".
					statement.setString(counter+1, values.get(counter));
				}
			}
			statement.execute();
		}
		finally {
			// Runs on success and on failure; an SQLException still propagates after the
			// connection is released.
			DbUtils.closeQuietly(statement);
			if(autoCommit) {
				DbUtils.closeQuietly(connection);
			}
			else {
				DbUtils.commitAndCloseQuietly(connection);
			}
		}
	}

	/**
	 * Read a SQL scripts/files and return the list of SQL statements as
	 * an array of strings
	 * @param resource
	 * @return
	 */
	private String[] readResource(InputStream resource) {
		BufferedReader reader = null;
		try {
			StringWriter buf = new StringWriter();
			InputStreamReader in= new InputStreamReader(resource);
			
			reader = new BufferedReader(in);
			String line = "";
			while((line = reader.readLine()) != null) {
				//do not include comments
				if(!line.trim().startsWith("--")) {
					// Lines are appended with no separator, so a statement spanning lines needs
					// its own spacing at the break.
					buf.write(line);
				}
			}
			//multiple SQL statements are separated by ";;" in these scripts
			String[] querys = buf.toString().split(";;");
			// split drops trailing empty strings, so a script ending in ";;" yields no extra
			// statement.
			return querys;
		}catch(IOException e){
			LOG.error("Error while reading the database script", e);
		}
		finally{
			StreamUtils.closeQuietly(reader);
		}
		// Reached only after an IOException was logged.
		return null;
	}
	
	/**
	 * Lazy and unsynchronised; tempPath matters only on the first call.
	 */
	public static DBHandler getInstance(String tempPath) {
		if(dbHandler==null){
			dbHandler = new DBHandler(tempPath);
		}
		return dbHandler;		
	}
}
