package com.briviza.awn.publication.indexer.resources;

/**
 * Constants related to path within the project are mainly here
 * 
 */
public final class PathConstants {
	/**
	 * Not instantiable. The file names have no leading slash, so getResourceAsStream resolves them
	 * in the loading class's package; DATABASE_PATH is relative to the working directory.
	 */
	private PathConstants(){};
	public static final String
	/** properties file database  */
	FILE_CONFIGURATION_DB = "database.properties",	
	
	/** create database sql file */
	FILE_CREATE_DB = "AWN.h2.create.db.sql",
	
	/** clean database sql file */
	FILE_CLEAN_DB = "AWN.h2.clean.db.sql",
	
	/** insert data sql file */
	FILE_INSERT_DB = "AWN.h2.insert.db.sql",
	
	/** database path */
	DATABASE_PATH = "./database",
	
	/** class file extension */
	CLASS_EXTENSION=".class"
	;
}
