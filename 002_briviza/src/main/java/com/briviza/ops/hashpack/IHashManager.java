package com.briviza.ops.hashpack;

import java.io.File;

/**
 * Both overloads hash the files of one directory and save the result. Every failure, whether
 * computing or saving, is reported as HashException.
 */
public interface IHashManager {

	/**
	 * Computes the hash codes for the given directory and saves them.
	 * 
	 * @param outputDirectory the directory to compute the hashes for
	 * @param crtFilename the name of the CRT file
	 * @param guDirectoryName the name of the GU directory
	 * @param hashCodeFileName the name of the hash code file
	 * @throws HashException this exception is thrown when errors occur while computing or saving the hashes
	 */
	public void computeHash(File outputDirectory, String crtFilename, String guDirectoryName, String hashCodeFileName) throws HashException;

	/**
	 * Computes the hash codes for the given directory and saves them.
	 * 
	 * @param outputDirectory the directory to compute the hashes for
	 * @param crtFilename the name of the CRT file
	 * @param guDirectoryName the name of the GU directory
	 * @throws HashException this exception is thrown when errors occur while computing or saving the hashes
	 */
	public void computeHash(File outputDirectory, String crtFilename, String guDirectoryName) throws HashException;

}
