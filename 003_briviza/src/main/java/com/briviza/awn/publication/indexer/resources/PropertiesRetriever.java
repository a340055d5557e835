package com.briviza.awn.publication.indexer.resources;

import com.briviza.awn.common.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Retreives the properties for error messages and commande line arg names/description
 * 
 */
public class PropertiesRetriever {
	public static final Logger LOG =  Logger.getLogger(PropertiesRetriever.class);;
	public static final String 
	/** Publication Indexer Header key  */
	PUBLICATION_INDEXER_HEADER = "publication.indexer.header",
	/** Publication Indexer arg name*/
	PUBLICATION_ARG_NAME = "publication.arg.name",
	/** Publication Indexer arg description */
	PUBLICATION_ARG_DESCRIPTION = "publication.arg.description",
	/** Listener Indexer arg name*/
	LISTENER_ARG_NAME = "listener.arg.name",
	/** HELP Indexer arg description */
	HELP_ARG_USAGE = "help.arg.description",
	/** LISTENER Indexer arg description */
	LISTENER_ARG_DESCRIPTION = "listener.arg.description",
	/** Temps DB Folder Indexer arg name*/
	TEMP_DB_FOLDER_ARG_NAME = "dbtempfolder.arg.name",
	/** Temps DB Folder Indexer arg description */
	TEMP_DB_FOLDER_ARG_DESCRIPTION = "dbtempfolder.arg.description",
	/** Publication Indexer usage */
	PUBLICATION_INDEXER_USAGE = "publication.indexer.usage";	
	
	/**
	 * LOG must stay declared above this line: static fields initialise in order, and the
	 * constructor logs. The file is read once, when the class is initialised.
	 */
	private static final PropertiesRetriever SINGLETON = new PropertiesRetriever();
	/**
	 * Relative name, so it is looked up in this class's package on the classpath.
	 */
	private static final String PROPERTIES_PATH="publicationIndexerMessages_en.properties";
	private final Properties properties;

	/**
	 * Uses the Singleton design pattern to allow access to
	 * this class functionalities
	 * @return the singleton instance
	 */
	public static PropertiesRetriever getInstance() {
		return SINGLETON;
	}	
	
	/** searches for the property mapped to key in the Property file */
	public String getProperty(String key) {
		LOG.debug("retrieve property : "+key);
		// Returns null for a missing key, and for every key if the file failed to load.
		return properties.getProperty(key);
	}
	
	/**
	 * Loads the messages properties file
	 */
	public PropertiesRetriever() {
		LOG.debug("Properties retriever construction");
		InputStream stream=null;
		properties = new Properties();
		// Load failures are only logged, never thrown, which leaves properties empty.
		try {
			stream = this.getClass().getResourceAsStream(PROPERTIES_PATH);
			// getResourceAsStream reports a missing resource with null, not an exception; it is
			// turned into FileNotFoundException so the matching log message is used.
			if(stream==null){
				throw new FileNotFoundException();
			}
			properties.load(stream);
		} catch(FileNotFoundException e){
			LOG.error("The properties file at path : " + PROPERTIES_PATH + " was not found",e);
		} catch (IOException e) {
			LOG.error("An error occured when opening the file at path : " + PROPERTIES_PATH,e);
		} finally{
			StreamUtils.closeQuietly(stream);
		}		
	}
}
