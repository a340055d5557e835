package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.exceptions.LsbmException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Handler launching the LSBM module commands.
 */
public final class LsbmHandler {
	
	/** Delete temporary configuration files at runtime exit. */
	private static boolean DELETE_TMP_FILE_ON_EXIT = true;
	
	/** LSBMHandler uniq instance. */
	private static LsbmHandler staticInstance = null;
	
	private static String WINDOWS = "windows";
	private static String WINDOWS_SCRIPT_SUFFIX = ".bat";
	private static String WINDOWS9x_SHELL_CMD = "command.com /C \"ARGS\"";
	private static String WINDOWS_SHELL_CMD = "cmd.exe /C \"ARGS\"";
	private static String LINUX = "linux";
	private static String LINUX_SCRIPT_SUFFIX = ".sh";
	private static String LINUX_SHELL_CMD = "sh \"ARGS\"";
	
	static String osName;
	static String scriptSuffix;
	static String shellCmd;
	
	static {
		// The os.name check ignores case. Only the exact name "Windows 95" selects command.com.
		// Any other or missing name keeps the raw value and leaves the suffix and shell null.
		String value = System.getProperty("os.name");
		if (value != null && value.toLowerCase().indexOf(WINDOWS) != -1) {
			osName = WINDOWS;
			scriptSuffix = WINDOWS_SCRIPT_SUFFIX;
			if (value.equals("Windows 95")) {
				shellCmd = WINDOWS9x_SHELL_CMD;
			} else {
				shellCmd = WINDOWS_SHELL_CMD;
			}
		} else if (value != null && value.toLowerCase().indexOf(LINUX) != -1) {
			osName = LINUX;
			scriptSuffix = LINUX_SCRIPT_SUFFIX;
			shellCmd = LINUX_SHELL_CMD;
		} else {
			osName = value;
			scriptSuffix = null;
			shellCmd = null;
		}
	}
	
	/** LSBM module root path. */
	private File rootPath;
	
	/** Tag mark used to mark a variable in configuration file template. */
	public static String TAG_MARK = "##";
	
	/** Variable tag next to replaced one, identify lines to repeat for arrays variables. */
	private static String ENDLOOP_TAG = TAG_MARK + "ENDLOOP" + TAG_MARK;
	
	/** Variable tag next to replaced one, identify lines to repeat for arrays variables. */
	private static String LOOP_TAG = TAG_MARK + "LOOP" + TAG_MARK;
	
	private LsbmHandler(final File aLSBMRootPath) {
		rootPath = aLSBMRootPath;
	}
	
	public File getRootPath() {
		return rootPath;
	}
	
	/**
	 * Instanciator of LSBM Handler.
	 * 
	 * @param aLSBMRootPath LSBM Module root path
	 * @return LSBM Handler instance
	 */
	public static LsbmHandler getInstance(final File aLSBMRootPath) {
		// One cached instance is kept. A different absolute root path replaces it, and the same
		// path returns the existing one.
		if (staticInstance == null) {
			staticInstance = new LsbmHandler(aLSBMRootPath);
		} else if (!staticInstance.getRootPath().getAbsolutePath().equals(aLSBMRootPath.getAbsolutePath())) {
			staticInstance = new LsbmHandler(aLSBMRootPath);
		}
		return staticInstance;
	}
	
	/**
	 * Call the Load module with the given parameters .
	 * 
	 * @param aInputDir directory path containing data to process
	 * @param aOutputDir directory path to save processed data
	 * @param aPN part number of the data to process
	 * @param aTargetHW target HW to generate data for
	 * @param classPath additional classpaths used by the binary command
	 * @return absolute path of the generated file (contained in outputDir)
	 * @throws LsbmException raised if one error occurred (parameter is null, configuration file was not found,
	 * an error occured, ...)
	 */
	public String generateLoadHeader(final String aInputDir, final String aOutputDir, final String aPN,
			final String aTargetHW, final String classPath) throws LsbmException {
		// Wraps the single target in a one-element array, so the template loop block is written
		// once.
		return generateLoadHeader(aInputDir, aOutputDir, aPN, new String[] {aTargetHW}, classPath);
	}
	
	/**
	 * Call the Load module with the given parameters .
	 * 
	 * @param aInputDir directory path containing data to process
	 * @param aOutputDir directory path to save processed data
	 * @param aPN part number of the data to process
	 * @param targetsHW targets HW to generate data for
	 * @param classPath additional classpaths used by the binary command
	 * @return absolute path of the generated file (contained in outputDir)
	 * @throws LsbmException raised if one error occurred (parameter is null, configuration file was not found,
	 *       an error occured, ...)
	 */
	public String generateLoadHeader(final String aInputDir, final String aOutputDir, final String aPN,
			final String[] targetsHW, final String classPath) throws LsbmException {
		// Verify parameters
		if (aInputDir == null) {
			throw new LsbmException("Input directory cannot be null");
		}
		if (aOutputDir == null) {
			throw new LsbmException("Output directory cannot be null");
		}
		if (aPN == null) {
			throw new LsbmException("Part number cannot be null");
		}
		if (targetsHW == null) {
			throw new LsbmException("Targets HW cannot be null");
		}
		if (targetsHW.length == 0) {
			throw new LsbmException("Targets HW cannot be empty");
		}
		if (classPath == null) {
			throw new LsbmException("ClassPath cannot be null");
		}
		
		// Generate temp configuration file
		final String confFileTemplateName = ManualManagerUIActivator.getLSBMProperty("lsbm.conf.load");
		final Object[][] tagsAndValues = new Object[][] {
			{TAG_MARK + "INPUT_DIR" + TAG_MARK, aInputDir},
			{TAG_MARK + "OUTPUT_DIR" + TAG_MARK, aOutputDir},
			{TAG_MARK + "PN" + TAG_MARK, aPN},
			{TAG_MARK + "TARGET_HW" + TAG_MARK, targetsHW},
			{TAG_MARK + "ARINC_MODE" + TAG_MARK, ManualManagerUIActivator.getLSBMProperty("lsbm.param.arinc_mode")}
		};
		final String confFile = templateToConf(confFileTemplateName, tagsAndValues, ".conf");
		
		// Launch LSBM module command
		final String rootDirPath = rootPath.getAbsolutePath();
		final String wrkDir = rootDirPath + "\\modules\\conf";
		// The command runs the JRE bundled under rootPath, with Windows path separators, from the
		// modules\conf directory.
		final String[] cmdLine = {rootDirPath + "\\jre\\bin\\java.exe", "-classpath", classPath,
				"com.briviza.lsbm.cli.Load", "--config=" + confFile};
		// The file name is aPN, a dot, then the configured load suffix, inside aOutputDir.
		final File generatedFile = new File(aOutputDir + File.separator + aPN + "."
				+ ManualManagerUIActivator.getLSBMProperty("lsbm.param.load.suffix"));
		// The old output is removed before the run, so the existence check afterwards proves this
		// run produced the file.
		if (generatedFile.exists()) {
			if (!generatedFile.delete()) {
				throw new LsbmException("Generated file <" + generatedFile.getAbsolutePath() + "> cannot be removed");
			}
		}
		this.launchProcess(cmdLine, wrkDir);
		
		// launchProcess reports no failure, so the presence of the generated file is the only
		// success test.
		if (!generatedFile.exists()) {
			throw new LsbmException("Generated file <" + generatedFile.getAbsolutePath() + "> not found");
		}
		
		return generatedFile.getAbsolutePath();
	}
	
	/**
	 * Launch the SecureBuild process to generate certificates for the given input file.
	 * 
	 * @param aInputFile file path for the input file
	 * @param outputDirPath directory for generated certificates (if null, output dir is same as input file dir)
	 * @param certiPath Certificates repository path
	 * @param pwdPath path for certificates password file
	 * @param classPath java command needs list of jar to run correctly
	 * @return generated certs (with the configured secured suffix)
	 * @throws LsbmException raised if one error occurred on generation
	 */
	public File[] silentGenerateCertificate(final String aInputFile, final String outputDirPath,
			final String certiPath, final String pwdPath, final String classPath) throws LsbmException {
		// Launch LSBM module command
		final String rootDirPath = rootPath.getAbsolutePath();
		final String wrkDir = rootDirPath + "\\modules\\conf";
		// String.valueOf turns a null argument into the text "null" on the command line.
		final String[] cmdLine = {rootDirPath + "\\jre\\bin\\java.exe", "-classpath", classPath,
				"com.briviza.lsbm.cli.SecureBuild",
				"-input", String.valueOf(aInputFile),
				"-certipath", String.valueOf(certiPath),
				"-password", String.valueOf(getPasswordFromFile(pwdPath))};
		
		// Only certificates written since the launch count, so files left by an earlier run are not
		// taken as generated by this one. The time is cut to the second, as some file systems keep.
		final long launchTime = System.currentTimeMillis() / 1000 * 1000;
		this.launchProcess(cmdLine, wrkDir);
		
		File outputDir = null;
		// With no output directory given, certificates are looked for beside the input file.
		if (outputDirPath == null) {
			outputDir = new File(aInputFile).getParentFile();
		} else {
			outputDir = new File(outputDirPath);
		}
		
		if (outputDir.exists() && !outputDir.isFile()) {
			File[] outputFiles = outputDir.listFiles(
					new FilenameFilter() {
						private String securedSuffix = ManualManagerUIActivator
								.getLSBMProperty("ldbm.param.secured.suffix");
						
						@Override
						public boolean accept(final File dir, final String name) {
							// The match is on "." plus the secured suffix, ignoring case, and a file
							// written since the launch.
							if (name == null || !name.toLowerCase().endsWith("." + securedSuffix.toLowerCase())) {
								return false;
							}
							return new File(dir, name).lastModified() >= launchTime;
						}
					}
					);
			// listFiles returns null on an I/O error, which is treated like an empty result.
			if (outputFiles != null && outputFiles.length != 0) {
				return outputFiles;
			}
		}
		throw new LsbmException("Generated files not found");
	}
	
	
	/**
	 * Generate a configuration file with the given template file name, and fill it with the given map of tag keys /
	 * replaced values.
	 * 
	 * @param aTemplateName conf template file name to parse in resources directories
	 * @param aTagsAndValues map of tag keys / replaced values
	 * @param suffix suffix of the temporary conf file
	 * @throws LsbmException raised if template file does not exists or data cannot be get, or temp file cannot be
	 *       written
	 * @return full path of the temporary conf file
	 */
	private String templateToConf(final String aTemplateName, final Object[][] aTagsAndValues, final String suffix)
			throws LsbmException {
		final String confFileTemplateName = aTemplateName;
		
		InputStream confFileTemplateStream = null;
		confFileTemplateStream = this.getClass().getClassLoader().getResourceAsStream(confFileTemplateName);
		if (confFileTemplateStream == null) {
			throw new LsbmException("Template " + confFileTemplateName + " not found.");
		}
		
		String templateFileContent = null;
		try {
			templateFileContent = streamToString(confFileTemplateStream);
		} catch (IOException ex) {
			throw new LsbmException(ex.getMessage());
		}
		
		Object[] tagAndValue = null;
		// Passes repeat until no TAG_MARK remains or a pass changes nothing, so a tag not listed
		// in aTagsAndValues stays in the output. Values that are neither String nor String[] are never
		// substituted.
		while (templateFileContent.indexOf(TAG_MARK) != -1) {
			final String previousContent = templateFileContent;
			for (int i = 0; i < aTagsAndValues.length; i++) {
				tagAndValue = aTagsAndValues[i];
				if (tagAndValue[1] instanceof String[]) {
					templateFileContent = this.replaceString(templateFileContent, tagAndValue[0].toString(),
							(String[]) tagAndValue[1]);
				} else if (tagAndValue[1] instanceof String) {
					templateFileContent = this
							.replaceString(templateFileContent, tagAndValue[0].toString(), tagAndValue[1].toString());
				}
			}
			if (templateFileContent.equals(previousContent)) {
				break;
			}
		}
		
		BufferedWriter bufferedWriter = null;
		File tmpFile = null;
		try {
			tmpFile = File.createTempFile("lsbm", suffix);
			// The temporary conf file is removed only when the JVM exits, so it stays readable
			// while the child process runs.
			if (DELETE_TMP_FILE_ON_EXIT) {
				tmpFile.deleteOnExit();
			}
			
			// The writer uses the platform default charset, like the template reader.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile)));
			bufferedWriter.write(templateFileContent.toString());
		} catch (IOException ex) {
			throw new LsbmException(ex.getMessage());
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (IOException ex) {
				throw new LsbmException(ex.getMessage());
			}
		}
		bufferedWriter = null;
		templateFileContent = null;
		
		return tmpFile.getAbsolutePath();
	}
	
	/**
	 * Replace a substring by an array of substrings in the source string.
	 * 
	 * @param aSrc source string
	 * @param aSubOld old substring to replace
	 * @param aSubNews new substrings that will replace the oldsubstring
	 * @return the modified string
	 */
	private String replaceString(final String aSrc, final String aSubOld, final String[] aSubNews) {
		String sOut = aSrc;
		int indTag = 0;
		// Each occurrence of aSubOld must sit between a LOOP_TAG before it and an ENDLOOP_TAG
		// after it. The block between the nearest such pair is copied once per element, with the
		// loop tags dropped. For example "##LOOP##hw=##TARGET_HW##\r##ENDLOOP##" with {"A","B"}
		// becomes "hw=A\rhw=B\r". An empty array removes the whole block.
		while ((indTag = sOut.indexOf(aSubOld)) > -1) {
			StringBuffer newBlock;
			
			// Getting the block containing the substring. The block is delimited by 'loop tags' (
			// the dynamic arrays)
			final int indLoop = sOut.lastIndexOf(LOOP_TAG, indTag);
			final int indEndLoop = sOut.indexOf(ENDLOOP_TAG, indTag);
			final String sBlockWithoutLoopTags = sOut.substring(indLoop + LOOP_TAG.length(), indEndLoop);
			String sBlockWITHLoopTags;
			newBlock = new StringBuffer();
			
			for (int i = 0; i < aSubNews.length; i++) {
				String subNew = aSubNews[i];
				newBlock.append(this.replaceString(sBlockWithoutLoopTags, aSubOld, subNew));
			}
			sBlockWITHLoopTags = sOut.substring(indLoop, indEndLoop + ENDLOOP_TAG.length());
			
			sOut = this.replaceString(sOut, sBlockWITHLoopTags, newBlock.toString());
		}
		return sOut;
	}
	
	/**
	 * Replace a substring by another on a string.
	 * 
	 * @param aSrc source string
	 * @param aSubOld old substring
	 * @param aSubNew new substrig
	 * @return modified string
	 */
	public static String replaceString(final String aSrc, final String aSubOld, final String aSubNew) {
		String sOut = aSrc;
		int ind = -1;
		int indFrom = 0;
		while ((ind = sOut.indexOf(aSubOld, indFrom)) > -1) {
			sOut = sOut.substring(0, ind) + aSubNew + sOut.substring(ind + aSubOld.length());
			// Scanning resumes after the inserted text, so a replacement that contains aSubOld is
			// not replaced again. For example "a" with "a" replaced by "aa" gives "aa" and stops.
			indFrom = ind + aSubNew.length();
		}
		return sOut;
	}
	
	
	/**
	 * Return a string from an InputStream.
	 * 
	 * @param aStream the stream to get the string from
	 * @return string from the stream
	 * @throws IOException if data can not be read
	 */
	private String streamToString(final InputStream aStream) throws IOException {
		StringBuffer templateFileContent = new StringBuffer("");
		BufferedReader reader = new BufferedReader(new InputStreamReader(aStream));
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Every line ends with '\r' whatever the template used, so the written conf file
				// has CR-only line ends.
				templateFileContent.append(line).append('\r');
			}
			line = null;
		} catch (IOException ex) {
			throw ex;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		reader = null;
		return templateFileContent.toString();
	}
	
	private void launchProcess(final String aCmdLine, final String aWrkdir) throws LsbmException {
		String[] cmd = {aCmdLine};
		launchProcess(cmd, aWrkdir);
	}
	
	private void launchProcess(final String[] cmd, final String aWrkdir) throws LsbmException {
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// Merging stderr into stdout lets one reader drain both streams. Reading to end of stream
		// before waitFor keeps the child from blocking on a full pipe.
		pb.redirectErrorStream(true);
		pb.directory(new File(aWrkdir));
		try {
			Process p = pb.start();
			InputStream is = p.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			try {
				while (br.readLine() != null) {
					// Consume the output so the process does not block
				}
			} finally {
				br.close();
			}
			p.waitFor();
		} catch (IOException e) {
			// Errors are printed and not rethrown, so callers must check the process results
			// themselves.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getPasswordFromFile(String passwordFilePath) {
		String password = "";
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(passwordFilePath));
			if (reader != null) {
				// Only the first line is used. An empty file yields null, and an unreadable file
				// keeps the initial value.
				password = reader.readLine();
			}
			reader.close();
			reader = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return password;
	}
}
