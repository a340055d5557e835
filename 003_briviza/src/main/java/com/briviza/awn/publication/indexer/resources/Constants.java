package com.briviza.awn.publication.indexer.resources;

/**
 * Constants used in the project are mainly here
 * 
 * 
 */
public final class Constants {
	/**
	 * Not instantiable. Option names combine with the prefixes, e.g. "-" + "p" gives -p and "--" +
	 * "publication" gives --publication.
	 */
	private Constants(){};
	
	/** this indexer name */
	public static final String SERVER_IDENTIFIER = "AWN_INDEXER";
	
	public static final Integer LEFT_PAD = 0;
	
	/**short prefix for the cmd options*/
	public static final String PARAMETER_SHORT = "-";
	
	/** long prefix for the cmd options*/
	public static final String PARAMETER_FULL = "--";
	
	/** HELP option name short*/
	public static final String HELP = "h";
	
	/** PUBLICATION_PATH option name short*/
	public static final String PUBLICATION_PATH = "p";

	/** LISTENER_PATH option name short*/
	public static final String LISTENER_PATH = "l";
	
	/** HELP option name */
	public static final String HELP_FULL = "help";
	
	/** DB_TEMP_PATH option name short*/
	public static final String DB_TEMP_PATH = "t";
	
	/** PUBLICATION_PATH option name*/
	public static final String PUBLICATION_PATH_FULL = "publication";
	
	/** LISTENER_PATH option name */
	public static final String LISTENER_PATH_FULL = "listener";
	
	/** DB_TEMP_PATH option name */
	public static final String DB_TEMP_PATH_FULL = "temp";
	
	/** temp folder prefix name for indexation db */
	public static final String DB_TEMP_PREFIX = "tmp";
	
	/** empty String  */
	public static final String EMPTY_STRING = "";
	
	/** Indexer commande Index publication */
	public static final String COMMAND_INDEX = "index publication";
	
	/** printed width for class Printer*/
	public static final int PRINTER_WIDTH = 70;
	
	/** padding for description on class Printer*/
	public static final int PRINTER_DESC_PAD = 5;
	
	/** Database properties keys */
	public static final String 
	/** JDBC Driver class path name */
	PROP_JDBC_DRIVER_CLASS = "jdbc_driver_class",
	/** Database URL property key */
	PROP_KEY_DATABASE_URL = "database_url",
	/** Database name property key */
	PROP_KEY_DATABASE_NAME = "database_name",
	/** Database user path */
	PROP_KEY_USER_PATH = "user_path",
	/** Database user name property key */
	PROP_KEY_USER_NAME = "user_name",
	/** Database user password property key */
	PROP_KEY_PASSWORD = "password";
	
	public static final String
	VARIABLE_REV_DATE ="rev-date",
	VARIABLE_CUS ="cus",
	VARIABLE_SERVICE ="service",
	VARIABLE_MODEL="model";
	
	/**
	 * Eight digits with no separators: four-digit year, two-digit month, two-digit day.
	 */
	public static final String DATE_FORMAT = "yyyyMMdd";
	public static final String PUBLICATION_ITERATOR = "0";
	public static final long PUBLICATION_REV_DATE_DIVIDER = 1000l;
	/**
	 * Relative to the working directory, not to the classpath.
	 */
	public static final String LOG4J_PROPERTIES_PATH = "./log4j.properties";
	
}
