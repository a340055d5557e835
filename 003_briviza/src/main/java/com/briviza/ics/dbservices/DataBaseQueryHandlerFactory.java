package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.manager.ServiceFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import org.apache.log4j.Logger;

/**
 * The singleton factory creating the query handlers matching the database engine.
 */
public final class DataBaseQueryHandlerFactory {

	/** The singleton instance. */
	private static final DataBaseQueryHandlerFactory INSTANCE = new DataBaseQueryHandlerFactory();
	
	/** Path of the property file containing the queries specific to the H2 engine. */
	private static final String H2_PROPERTIES = "/resources/h2-queries.properties";
	
	/** Path of the property file containing the queries specific to the Oracle engine. */
	private static final String ORACLE_PROPERTIES = "/resources/oracle-queries.properties";
	
	/** The logger. */
	private static Logger logger =  Logger.getLogger(DataBaseQueryHandlerFactory.class);
	
	/**
	 * Returns the singleton factory instance.
	 * @return The singleton factory instance.
	 */
	public static DataBaseQueryHandlerFactory getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Returns the query handler corresponding to the specified DB Type.
	 * @param databaseType The type of the engine we would like to query.
	 * @return the query handler corresponding to the specified DB Type, or null if the type is not supported.
	 */
	public DataBaseQueryHandler getDataBaseQueryHandler(final ServiceFactory.DatabaseType databaseType) {
		// Any other type, null included, leaves this null. Calling equals on the constant makes a
		// null argument safe.
		DataBaseQueryHandler dataBaseQueryHandler = null;
		
		if (ServiceFactory.DatabaseType.H2.equals(databaseType)) {
			// A new, unloaded handler is built on every call. The caller must call initialise() on
			// it and keep it if it wants reuse.
			dataBaseQueryHandler = new DataBaseQueryHandler(H2_PROPERTIES);
			
			// The guard skips building the LogMessage when debug is off.
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1390, ICSMessageInfoRetriever.getInstance(), null));
			}
		} else if (ServiceFactory.DatabaseType.ORACLE.equals(databaseType)) {
			dataBaseQueryHandler = new DataBaseQueryHandler(ORACLE_PROPERTIES);
			
			if (logger.isDebugEnabled()) {
				logger.debug(new LogMessage(ICSLogEventConstants.LOG_1391, ICSMessageInfoRetriever.getInstance(), null));
			}
		}

		return dataBaseQueryHandler;
	}
}
