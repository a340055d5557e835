package com.briviza.ops.hashpack.command.dao;

import java.util.Map;

/**
 * Parsing of important command line's arguments 
 * in order to execute first the most important 
 * parts of the parsing command line.
 *
 */
public interface ICommandLineReader {

	/**
	 * Read command line.
	 * 
	 * @param args	The command lineparameters
	 * @return 		Parsed command line arguments map
	 */
	Map<String, String[]> read(String[] args);

}
