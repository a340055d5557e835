package com.briviza.ics.dbservices;

import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Holds the data source and database type for the database services. Every connection handed out
 * has auto-commit off, so callers must commit or roll back.
 */
public final class DbCnxManager {
	
	/** The singleton instance. */
	private static DbCnxManager dbCnxHandler = null;
	
	/** Indicates if the DataBase is autocommit or not*/
	private static final boolean AUTO_COMMIT_ENABLED = false;

	/** The data source provided to get connections to the database. */
	private DataSource dataSource = null;
	
	/** Indicates the type of the database we are querying. */
	private ServiceFactory.DatabaseType dbType = null;
	
	/**
	 * Empty constructor used to limit visibility.
	 */
	private DbCnxManager() {}
	
	/**
	 * Returns the singleton instance.
	 * @return the singleton instance.
	 */
	public static DbCnxManager getInstance() {
		// When initialize was never called, the instance is built from the data source and type
		// held by ServiceFactoryImpl.
		if (dbCnxHandler == null) {
			initialize(ServiceFactoryImpl.getInstance().getDataSource(), ServiceFactoryImpl.getInstance().getDatabasetype());
		}
	    
		return dbCnxHandler;
	}
	
	/**
	 * Creates the underlying singleton instance.
	 * @param dataSource The datasource used for getting database connections.
	 * @param dbType The type of the database we are connected to.
	 */
	public static void initialize(final DataSource dataSource, final ServiceFactory.DatabaseType dbType) {
		// Each call replaces the singleton, so later getInstance calls see the new data source and
		// type.
		dbCnxHandler = new DbCnxManager();
		dbCnxHandler.dataSource = dataSource;
		dbCnxHandler.dbType = dbType;
	}
	
	/**
	 * Returns a database connection from the data source.
	 * @return the database connection.
	 * @throws SQLException 
	 */
	public Connection getConnection() throws SQLException {
		Connection cnx = this.dataSource.getConnection();
		// Auto-commit is off so that several statements form one transaction, ended by the caller.
		cnx.setAutoCommit(AUTO_COMMIT_ENABLED);
		return cnx;
	}

	/**
	 * Returns the type of the database the data source is built on.
	 * @return the type of the database.
	 */
	public ServiceFactory.DatabaseType getDatabaseType() {
		return dbType;
	}
	
	/**
	 * Closes the given connection.
	 * @param connection The connection to close.
	 * @throws SQLException 
	 */
	public void releaseConnection(final Connection connection) throws SQLException {
		// Work should be committed or rolled back first; JDBC leaves what close does with pending
		// work to the driver.
		connection.close();
	}
}
