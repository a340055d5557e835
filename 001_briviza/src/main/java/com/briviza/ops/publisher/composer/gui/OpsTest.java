package com.briviza.ops.publisher.composer.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One test is one config.properties file. Its properties are read once, in the constructor, and
 * never reloaded.
 */
public class OpsTest {
	/**
	 * Example: OPSPUBLISHER_IDENTIFICATION "A" and KEY "B" give "OPSC_A_B_report.html".
	 */
	private static final MessageFormat	MSF_REPORT				= new MessageFormat("OPSC_{0}_{1}_report.html");
	private static final String			KEY_OUTPUT				= "OUTPUT_PATH";
	private static final String			KEY_KEY					= "KEY";
	private static final String			KEY_OPSPUBLISHER_IDENTIFICATION				= "OPSPUBLISHER_IDENTIFICATION_KEY";
	private static final String			FLN_START_PDF			= "Start.pdf";
	private static final String			FLN_MASTER_RTF			= "Master.rtf";

	/**
	 * Configuration file of the OPS Composer
	 */
	private final File					confFile;

	/**
	 * Test root folder
	 */
	private final File					testFolder;

	/**
	 * DTD folder of the test
	 */
	private final File					dtdFolder;

	/**
	 * Folder on global tmp folder used by OPS composer test
	 */
	private final File					opsTemporaryFolder;

	/**
	 * Properties read from configuration properties file
	 */
	private final Properties			confProps;

	/**
	 * Returns the first starting pdf file found under searchPath.
	 * 
	 * @param searchPath
	 *            the search path under which is search
	 * @return the starting pdf file or null if there is none found.
	 */
	private File searchStartPdfFile(File searchPath) {
		return searchFile(searchPath, FLN_START_PDF);
	}
	
	private File searchMasterRtfFile(File searchPath) {
		return searchFile(searchPath, FLN_MASTER_RTF);
	}
	
	/**
	 * Returns the first file named fileName found under searchPath.
	 * 
	 * @param searchPath
	 *            the search path under which is search
	 * @param fileName
	 *            the name of the file searched
	 * @return the file named fileName or null if there is none found.
	 */
	private File searchFile(File searchPath, String fileName) {
		// The name is checked before the type, so a folder with that name is also returned. The
		// search is depth-first and the first match in listFiles order wins.
		if (searchPath.getName().equals(fileName)) {
			return searchPath;
		} else {
			File pdfFound = null;

			/*
			 * If searchpath is a folder...
			 */
			if (!searchPath.isFile()) {
				/*
				 * ... for each sub-folder of searchpath parse directions of
				 * next sub-folder.
				 */
				File[] subFolders = searchPath.listFiles();
				if (subFolders == null) {
					return null;
				}
				for (File subFolder : subFolders) {
					pdfFound = searchFile(subFolder, fileName);
					if (null != pdfFound) {
						break;
					}
				}
			}

			return pdfFound;
		}
	}

	/**
	 * Search and get the test temporary folder whose name starts with
	 * pTestIdentifier. When several folders match, the last modified one is
	 * returned.
	 * 
	 * @param pTestIdentifier
	 *            test identifier to search temporary folder
	 * @return the temporary folder name of the pTestIdentifier test or null if
	 *         not found.
	 */
	private File searchTestTmpFolder(String pTestIdentifier) {
		List<File> listTestTmpFolderFound = new ArrayList<File>();

		// Null when the OpsComposer folder is missing or cannot be listed.
		File[] opsTmpTestFolders = opsTemporaryFolder.listFiles();
		if (opsTmpTestFolders == null) {
			return null;
		}

		/*
		 * For each folder in OPS temporary path tests folders...
		 */
		for (File opsTmpTestFolder : opsTmpTestFolders) {
			/*
			 * ... choose only folder starting with test identifier...
			 */
			if (opsTmpTestFolder.isDirectory() && opsTmpTestFolder.getName().startsWith(pTestIdentifier)) {
				/*
				 * ... then add its name into the list of possible test folder name.
				 */
				listTestTmpFolderFound.add(opsTmpTestFolder);
			}
		}


		switch (listTestTmpFolderFound.size()) {
			/*
			 * No temporary folder found in parsed data path searched
			 */
			case 0:
				return null;

			/*
			 * Exactly one temporary folder found
			 */
			case 1:
				return listTestTmpFolderFound.get(0);

			/*
			 * More than one temporary folder found, not ok, only the last update folder will
			 * be return.
			 */
			default:
				File lastUpdateFolder=null;
				// A folder whose lastModified is 0 is never picked. If all are 0, the result is
				// null. On equal times, the first in the list wins.
				long lastUpdate=0;
				/*
				 * For each folder in the list of possible temporary folder associated with the test
				 * search which one has been modified at last.
				 */
				for(File possibleTmpFolder:listTestTmpFolderFound){
					if(possibleTmpFolder.lastModified()>lastUpdate){
						lastUpdate=possibleTmpFolder.lastModified();
						lastUpdateFolder=possibleTmpFolder;
					}
				}
				return lastUpdateFolder;
		}
	}

	/**
	 * Get the configuration file used by the OpsComposer test.
	 * 
	 * @return the configuration file
	 */
	public File getConfigurationFile() {
		return confFile;
	}

	/**
	 * Get the complete path of the test
	 * 
	 * @return the path associated to this test
	 */
	public String[] getPath() {
		try {
			/*
			 * With slash only, no need to be sensitive of operating system
			 */
			String canonicalPathWithSlash = confFile.getCanonicalPath().replaceAll("\\\\", "/");

			String[] pathWithSlash = canonicalPathWithSlash.split("/");
			// Drops the file name. Example: "/x/t/config.properties" gives ["", "x", "t"], with an
			// empty first element from the leading slash.
			String[] path = new String[pathWithSlash.length - 1];
			System.arraycopy(pathWithSlash, 0, path, 0, path.length);
			return path;
		} catch (Exception e) {
			// Any failure, such as getCanonicalPath, yields null.
			return null;
		}
	}

	/**
	 * Get the DTD folder
	 * 
	 * @return the folder DTD associated to this test
	 */
	public File getDtdFolder() {
		return dtdFolder;
	}

	/**
	 * Get the report file generated by the Composer.
	 * 
	 * @return the report file generated
	 */
	public File getReport() {
		String publisherId = confProps.getProperty(KEY_OPSPUBLISHER_IDENTIFICATION);
		String key = confProps.getProperty(KEY_KEY);
		String reportName = MSF_REPORT.format(new Object[] { publisherId, key });

		return new File(opsTemporaryFolder, reportName);
	}

	
	/**
	 * Get key of the test
	 * @return key identification
	 */
	public String getKey(){
		return confProps.getProperty(KEY_OPSPUBLISHER_IDENTIFICATION);
	}
	/**
	 * Get the start pdf file
	 * 
	 * @return the starting pdf file in the output folder
	 */
	public File getStartPdfFile() {
		String outputPathName = confProps.getProperty(KEY_OUTPUT);
		// A relative OUTPUT_PATH resolves against the working directory, not the test folder.
		File outputPathfile = new File(outputPathName);
		return outputPathfile.exists() ? searchStartPdfFile(outputPathfile) : null;
	}

	/**
	 * Get the start master rtf file
	 * 
	 * @return the starting master rtf file in the output folder
	 */
	public File getMasterRtfFile() {
		String outputPathName = confProps.getProperty(KEY_OUTPUT);
		File outputPathfile = new File(outputPathName);
		return outputPathfile.exists() ? searchMasterRtfFile(outputPathfile) : null;
	}


	

	/**
	 * Get OPS Composer temporary folder associated to this OPS Composer test.
	 * 
	 * @return the folder or null if not found
	 */
	public File getTemporaryFolder() {
		String key1 = confProps.getProperty(KEY_OPSPUBLISHER_IDENTIFICATION);
		String key2 = confProps.getProperty(KEY_KEY);

		// The identifier "publisherId_key" is used as a folder-name prefix.
		return searchTestTmpFolder(key1 + "_" + key2);
	}

	/**
	 * Get OPS Composer test location
	 * 
	 * @return the test folder
	 */
	public File getTestFolder() {
		return testFolder;
	}

	/**
	 * Check if DTD directory exists or not
	 * 
	 * @return is DTD folder exists?
	 */
	public boolean isDtdExists() {
		return dtdFolder.exists();
	}

	/**
	 * Constructor of an OpsTest
	 * 
	 * @param configFile
	 *            OPS Composer test, aka, test, configuration file
	 * @param opsTmpFolder
	 *            global temporary folder under which the OPS Composer folder
	 *            is located
	 */
	public OpsTest(File configFile, File opsTmpFolder) {
		this.confFile = configFile;
		// Reports and test temporary folders both live under the OpsComposer subfolder.
		this.opsTemporaryFolder = new File(opsTmpFolder, "OpsComposer");

		FileInputStream fis = null;
		try {
			/*
			 * Get parent folder of the configuration file, that is the folder
			 * associated to the test
			 */
			testFolder = this.confFile.getParentFile();

			/*
			 * First step: Read configuration file
			 */
			confProps = new Properties();
			fis = new FileInputStream(configFile);
			confProps.load(fis);
		} catch (Exception e) {
			// A config that cannot be read aborts construction. This makes scanDirectory fail as a
			// whole.
			throw new RuntimeException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}

		// Relative to the test folder. It must match the target used by copyDTDFiles.
		dtdFolder = new File(testFolder, "DATA/DTD");

	}

}
