/*
 * Hashes every file under an output directory except a CRT file and the GU directory's contents,
 * then saves the codes there. Each call builds a fresh HashImpl and runs getFiles,
 * computeHashCodes and saveHashCodes in that order, rethrowing any exception as HashException.
 */
package com.briviza.ops.hashpack;

import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;

import java.io.File;

public class HashManagerImpl implements IHashManager {

	private static final String HASH_CODE_FILENAME = "hashfilelist";

	public void computeHash(File outputDirectory, String crtFilename, String guDirectoryName, String hashCodeFileName) throws HashException {
	
		String[] includeFilters = new String[] { "**" };
		// '**' includes everything; the excludes name the CRT file and every entry below the GU
		// directory name.
		String[] excludeFilters = new String[] { crtFilename, guDirectoryName + File.separatorChar + "**" };
		IHash hash = new HashImpl();
		try {
			File files[] = hash.getFiles(outputDirectory, includeFilters, excludeFilters);
			IHashCodes hashCodes = hash.computeHashCodes(outputDirectory, files);
			// A null or blank name falls back to hashfilelist, the name the three-argument
			// overload always uses.
			if (hashCodeFileName == null || hashCodeFileName.trim().equals("")) {
				hash.saveHashCodes(hashCodes, outputDirectory, HASH_CODE_FILENAME);
			} else {
				hash.saveHashCodes(hashCodes, outputDirectory, hashCodeFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new HashException(e);
		}
	}

	public void computeHash(File outputDirectory, String crtFilename, String guDirectoryName) throws HashException {
		String[] includeFilters = new String[] { "**" };
		String[] excludeFilters = new String[] { crtFilename, guDirectoryName + File.separatorChar + "**" };
		IHash hash = new HashImpl();
		try {
			File files[] = hash.getFiles(outputDirectory, includeFilters, excludeFilters);
			IHashCodes hashCodes = hash.computeHashCodes(outputDirectory, files);
			hash.saveHashCodes(hashCodes, outputDirectory, HASH_CODE_FILENAME);
		} catch (Exception e) {
			throw new HashException(e);
		}
	}
}
