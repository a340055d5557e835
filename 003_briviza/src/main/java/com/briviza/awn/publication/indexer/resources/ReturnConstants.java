package com.briviza.awn.publication.indexer.resources;

/**
 * Constants for publication indexer return codes
 * 
 *
 */
public final class ReturnConstants {
	/**
	 * 0 alone means success; 1 to 3 cover command-line handling, and 10 to 16 cover indexation,
	 * database and temp folder failures.
	 */
	private ReturnConstants(){};
	
	/** return code that indicates that the indexation did not fail */
	public static final int INDEXATION_RETURN_SUCCESS = 0;

	
	/** return code that indicates that the help was requested */
	public static final int INDEXATION_COMMAND_RETURN_HELP = 1;
	
	/** return code that indicates that a required option is missing */
	public static final int INDEXATION_COMMAND_RETURN_REQUIRED_OPTION_EXCEPTION = 2;

	/** return code that indicates that an option is invalid */
	public static final int INDEXATION_COMMAND_RETURN_BAD_OPTION_EXCEPTION = 3;
	
	/** return code that indicates that the indexation failed */
	public static final int INDEXATION_RETURN_INDEXATION_FAILED = 10;

	/** return code that indicates that the publication path is invalid */
	public static final int INDEXATION_RETURN_BAD_PUBLI_PATH_EXCEPTION = 11;
	
	/** return code that indicates that the database creation failed */
	public static final int INDEXATION_RETURN_DATABASE_CREATION_EXCEPTION = 12;
	
	/** return code that indicates a database error */
	public static final int INDEXATION_RETURN_DATABASE_EXCEPTION = 13;
	
	/** return code that indicates an indexation error */
	public static final int INDEXATION_RETURN_INDEXATION_EXCEPTION = 14;
	
	/** return code that indicates that the temp folder path is invalid */
	public static final int INDEXATION_RETURN_TEMP_FOLDER_INVALID_PATH_EXCEPTION = 15;
	
	/** return code that indicates that the temp folder is not writable */
	public static final int INDEXATION_RETURN_TEMP_FOLDER_WRITE_PERMISSION_EXCEPTION = 16;
	
}
