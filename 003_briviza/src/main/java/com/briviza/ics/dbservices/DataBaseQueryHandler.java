package com.briviza.ics.dbservices;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SystemException;
import com.briviza.ics.exception.QueryNotFoundException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loads and provides database statements.
 */
public final class DataBaseQueryHandler {
	
	/** The logger. */
	private static Logger logger = Logger.getLogger(DataBaseQueryHandler.class);
	
	/** The path of the file containing the queries. */
	private final String queryPropertiesPath;
	
	/** The properties object used for reading the query properties file. */
	private Properties queryProperties;
	
	/**
	 * Default constructor.
	 * @param queryPropertiesPath The path of the file containing queries.
	 */
	public DataBaseQueryHandler(String queryPropertiesPath) {
		// Nothing is read here. initialise() must run before either getQuery, since
		// queryProperties stays null until then.
		this.queryPropertiesPath = queryPropertiesPath;
	}
	
	/**
	 * Returns the query statement matching the given key.
	 * @param queryKey The query statement identifier.
	 * @return The query statement.
	 * @throws QueryNotFoundException
	 */
	public String getQuery(final String queryKey) throws QueryNotFoundException {
		// A missing key never yields null to the caller. It is logged and turned into a
		// QueryNotFoundException.
		String query = queryProperties.getProperty(queryKey);
		if (query == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1387, ICSMessageInfoRetriever.getInstance(),
					new Object[] {queryKey}));
			Message msg = new Message("The query has not been found.", "Verify that the query exists in the corresponding file.");
			throw new QueryNotFoundException(msg);
		}
		return query;
	}
	
	/**
	 * Variant of getQuery that can take arguments; each "{i}" placeholder of the query
	 * is replaced by the i-th argument.
	 */
	public String getQuery(final String queryKey, String... args) throws QueryNotFoundException {
		String query = queryProperties.getProperty(queryKey);
		if (query == null) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1387, ICSMessageInfoRetriever.getInstance(),
					new Object[] {queryKey}));
			Message msg = new Message("The query has not been found.", "Verify that the query exists in the corresponding file.");
			throw new QueryNotFoundException(msg);
		}
		Message msg = null;
		// Placeholders are replaced in argument order with a literal (non-regex) replace. For
		// example, "SELECT {0} FROM {1}" with ("A", "T") gives "SELECT A FROM T". A "{i}" with no
		// argument stays as is, and text inserted for {0} that contains "{1}" is replaced again at
		// step 1.
		for (int i = 0; i < args.length; i++) {
			query = query.replace("{" + i + "}", args[i]);
		}
		return query;
	}
	
	/**
	 * Initializes this object by reading file contents.
	 * @throws SystemException 
	 */
	public void initialise() throws SystemException {
		Message msg = null;
		try {
			// The path is resolved on the classpath relative to this class; a leading "/" starts
			// at the classpath root.
			InputStream in = this.getClass().getResourceAsStream(this.queryPropertiesPath);
			if (in == null) {
				throw new FileNotFoundException(this.queryPropertiesPath);
			}
			queryProperties = new Properties();
			// Each call builds a fresh Properties, so reloading drops keys removed from the file.
			// Properties.load reads the stream as ISO 8859-1.
			try {
				queryProperties.load(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException ex) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1388, ICSMessageInfoRetriever.getInstance(),
					new Object[] {queryPropertiesPath}));
			msg = new Message("The properties file containing queries has not been found.", "Verify that the file exists.");
			throw new SystemException(SystemException.Error.ERROR_LOADING_CONFIGURATION_FILE, msg);
		} catch (IOException ex) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_1389, ICSMessageInfoRetriever.getInstance(),
					new Object[] {queryPropertiesPath}));
			msg = new Message("Error when loading the properties file containing queries.", "Verify that the file is correct.");
			throw new SystemException(SystemException.Error.ERROR_LOADING_CONFIGURATION_FILE, msg);
		}
	}
}
