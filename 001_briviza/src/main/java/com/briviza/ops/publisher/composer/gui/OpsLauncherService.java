package com.briviza.ops.publisher.composer.gui;

import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerOPSCThread;
import com.briviza.ops.publisher.composer.gui.spooler.OpsSpoolerScheduler;
import com.briviza.ops.publisher.resources.Messages;

import java.awt.Desktop;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Service offered to run the selected test or the list of selected tests with
 * OPS Composer and to open their results.
 */
public class OpsLauncherService {
	/**
	 * File that store all properties to launch OPS Composer
	 */
	public static final String	FLN_CONFIG				= "config.properties";

	/**
	 * Folder that store output of test
	 */
	private static final File	FLD_OUTPUT				= new File("./OUTPUT");

	/**
	 * Temporary folder under which OPS Composer stores its reports and the
	 * temporary folders of the tests.
	 */
	private static final File	FLD_TMP					= new File("/tmp");

	/**
	 * Folder to find DTD&MOD files to copy in the test folder
	 */
	private static final File	FLD_DTD					= new File("./DATA/DTD");

	private static final Log	logger					= LogFactory.getLog(OpsLauncherService.class);
	
	/**
	 * Filter to only get DTD & MOD files
	 */
	private static final FileFilter	fileFilter		= new FileFilter() {
														@Override
														public boolean accept(File file) {
															// Matches by case-sensitive path suffix, so "A.DTD"
															// or "b.MOD" are not copied. Folders are excluded
															// even if their names end in .dtd or .mod.
															return file.isFile() && ((file.getPath().endsWith(".dtd")) || (file.getPath().endsWith(".mod")));
														}
													};

	/**
	 * Find under dirTestSearch all configuration files and add them into
	 * listOpsTest
	 * 
	 * @param dirTestSearch
	 *            : parent folder to browse in depth to find folder with a
	 *            configuration file inside
	 * @param listOpsTest
	 *            : list where are stored configuration files find under
	 *            dirTestSearch
	 */
	private static void searchConfigFiles(File dirTestSearch, List<OpsTest> listOpsTest) {
		// The name is checked before the file type, so any entry named config.properties becomes a
		// test. Searching continues below a test folder, so nested tests are also found. Their
		// order follows listFiles.
		if (dirTestSearch.getName().equals(FLN_CONFIG)) {
			listOpsTest.add(new OpsTest(dirTestSearch, FLD_TMP));
		} else if (!dirTestSearch.isFile()) {
			File[] children = dirTestSearch.listFiles();
			for (File file : null != children ? children : new File[0]) {
				searchConfigFiles(file, listOpsTest);
			}
		}
	}

	/**
	 * Delete the dirToDelete and all its content, including all sub-folders.
	 * 
	 * @param dirToDelete
	 *            the directory to delete
	 * @return <code>true</code> if dirToDelete was deleted, <code>false</code>
	 *         otherwise.
	 */
	private static boolean deleteTree(File dirToDelete) {
		// Null counts as already deleted.
		if (null == dirToDelete) {
			return true;
		}

		if (dirToDelete.isFile()) {
			return dirToDelete.delete();
		} else {
			boolean result = true;

			// A missing path is not a file, so it ends here and delete() returns false.
			if (dirToDelete.exists()) {
				/*
				 * Empty the directory first
				 */
				for (File file : dirToDelete.listFiles()) {
					// Uses &= so that one failure does not stop deleting the remaining children.
					result &= deleteTree(file);
				}
			}

			// Uses non-short-circuit & so the delete is still tried after a child failed. It then
			// fails, because the folder is not empty.
			return result & dirToDelete.delete();
		}
	}

	/**
	 * Get the directory of the file or the directory passed in parameters
	 * 
	 * @param fileOrFolder
	 *            the file or folder
	 * @return The directory where the file is located if the fileOrFolder is a
	 *         file. The directory is the fileOrFolder if the fileOrFolder sent
	 *         in parameter is a directory
	 */
	private static File getDirectoryPath(File fileOrFolder) {
		if (null == fileOrFolder) {
			return null;
		}

		if (fileOrFolder.isDirectory()) {
			return fileOrFolder;
		} else {
			try {
				// Drops the name from the end of the canonical path and keeps the trailing
				// separator. Example: "/a/b/Start.pdf" minus "Start.pdf" (9 chars) gives "/a/b/".
				StringBuilder sbPath = new StringBuilder(fileOrFolder.getCanonicalPath());
				sbPath.setLength(sbPath.length() - fileOrFolder.getName().length());

				return new File(sbPath.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Null is returned only after an exception from getCanonicalPath.
		return null;
	}

	/**
	 * Delete output and temporary folders
	 */
	public static void cleanFolders() {
		deleteTree(FLD_OUTPUT);
		// Removes the OpsComposer folder of the temporary folder, with the reports and temporary
		// folders of every test.
		deleteTree(new File(FLD_TMP, "OpsComposer"));
	}

	/**
	 * Find from the givenDirectory all OPS composer test. A test is a folder
	 * with a configuration file named FLN_CONFIG.
	 * 
	 * @param givenDirectory
	 *            The folder where parent folder of 'tests' are located
	 * @return the list of founded OPS composer tests
	 */
	public static List<OpsTest> scanDirectory(File givenDirectory) {
		List<OpsTest> listOpsTest = new ArrayList<OpsTest>();

		searchConfigFiles(givenDirectory, listOpsTest);

		return listOpsTest;
	}

	/**
	 * Check if the temporary folder exists.
	 * 
	 * @return true if tmp folder exists, false otherwise
	 */
	public static boolean isTmpFolderExists() {
		return FLD_TMP.exists();
	}

	/**
	 * Get the temporary folder.
	 * 
	 * @return the temporary location
	 */
	public static String getTmpFolder() {
		return FLD_TMP.toString();
	}

	/**
	 * Open the file or folder passed in parameters
	 * 
	 * @param selectedFile
	 *            file or folder to open
	 */
	public static void openFileDirectory(File selectedFile) {
		try {
			// normalize() drops "." and ".." segments, so "./OUTPUT/x" opens cleanly.
			File fileToOpen = new File(selectedFile.toURI().normalize());
			// For a file, its parent folder is opened, not the file itself.
			Desktop.getDesktop().open(getDirectoryPath(fileToOpen));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Launch OPS composer for each OPS test founded and defined in listOpsTest.
	 */
	public static void launchOpsComposerTestList(final List<OpsTest> listOpsTest,final Observer o) {

		for (OpsTest testToRun : listOpsTest) {
			if (testToRun.isDtdExists()) {
				launchOpsComposerTest(testToRun,o);
			} else {
				// A test without a DTD folder is reported and skipped. The following tests still
				// run.
				OpsLauncherMessenger.MSF_FLD_MISSING.throwMess(testToRun.getDtdFolder());
			}
		}

	}

	public static void launchOpsComposerTest(final OpsTest testToRun,final Observer o) {
		OpsSpoolerScheduler scheduler = OpsSpoolerScheduler.getInstance();
		// Each call queues one runnable on the shared scheduler. It then starts a new thread
		// running that scheduler.
		OpsSpoolerOPSCThread opscThread = new OpsSpoolerOPSCThread(testToRun, true);
		scheduler.addRunnable(opscThread);
		try {
			scheduler.start();
			new Thread(scheduler).start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Launch OPS Composer for the selected test.
	 */
	public static void launchSelectedOpsComposerTest(final List<OpsTest> selectedTests,final Observer o) {
		/*
		 * selection empty?
		 */
		if (0 == selectedTests.size()) {
			return;
		}

		/*
		 * Launch OPS composer on each selected test
		 */
		launchOpsComposerTestList(selectedTests,o);

	}

	/**
	 * Open the report html file for the selected test.
	 */
	public static void openReport(final List<OpsTest> selectedTests) {
		/*
		 * Non existing tmp folder ?
		 */
		if (!isTmpFolderExists()) {
			OpsLauncherMessenger.MSF_FLD_MISSING.throwMess(getTmpFolder());
			return;
		}

		/*
		 * Only one test selected ?
		 */
		if (1 != selectedTests.size()) {
			// An empty selection returns silently. Only a selection of two or more shows a
			// message.
			if (0 != selectedTests.size()) {
				OpsLauncherMessenger.MSF_SEL_SINGLE_NEEDED.throwMess();
			}
			return;
		}

		/*
		 * Report file existing?
		 */
		File opsReportFile = selectedTests.get(0).getReport();
		try {
			Desktop.getDesktop().browse(opsReportFile.toURI());
		} catch (Exception e) {
			// Any failure to browse is reported as a missing file, whatever its cause.
			OpsLauncherMessenger.MSF_FILE_MISSING.throwMess(opsReportFile);
		}
	}

	/**
	 * Open the folder containing the starting pdf file for the output of the
	 * selected test.
	 */
	public static void openPdfResultFolder(final List<OpsTest> selectedTests) {
		/*
		 * Only one test selected ?
		 */
		if (1 != selectedTests.size()) {
			if (0 != selectedTests.size()) {
				OpsLauncherMessenger.MSF_SEL_SINGLE_NEEDED.throwMess();
			}
			return;
		}

		/*
		 * The starting file exists?
		 */
		File pdfFile = selectedTests.get(0).getStartPdfFile();
		// Null means either OUTPUT_PATH does not exist or no Start.pdf lies under it.
		if (null == pdfFile) {
			OpsLauncherMessenger.MSF_START_PDF_MISSING.throwMess();
			return;
		}

		openFileDirectory(pdfFile);
	}

	/**
	 * Open the folder containing the starting rtf file for the output of the
	 * selected test.
	 */
	public static void openRtfResultFolder(final List<OpsTest> selectedTests) {
		/*
		 * Only one test selected ?
		 */
		if (1 != selectedTests.size()) {
			if (0 != selectedTests.size()) {
				OpsLauncherMessenger.MSF_SEL_SINGLE_NEEDED.throwMess();
			}
			return;
		}

		/*
		 * The starting file exists?
		 */
		File rtfFile = selectedTests.get(0).getMasterRtfFile();
		if (null == rtfFile) {
			OpsLauncherMessenger.MSF_START_RTF_MISSING.throwMess();
			return;
		}

		openFileDirectory(rtfFile);
	}

	/**
	 * Open the temporary folder associated with the selected test.
	 */
	public static void openTempFolder(final List<OpsTest> selectedTests) {
		/*
		 * Non existing tmp folder ?
		 */
		if (!isTmpFolderExists()) {
			OpsLauncherMessenger.MSF_FLD_MISSING.throwMess(getTmpFolder());
			return;
		}

		/*
		 * Only one test selected ?
		 */
		if (1 != selectedTests.size()) {
			if (0 != selectedTests.size()) {
				OpsLauncherMessenger.MSF_SEL_SINGLE_NEEDED.throwMess();
			}
			return;
		}

		/*
		 * Temporary folder existing?
		 */
		File opsTempFolder = selectedTests.get(0).getTemporaryFolder();
		// Null when no folder under the OpsComposer folder starts with the test identifier.
		if (null == opsTempFolder) {
			OpsLauncherMessenger.MSF_FLD_TMP_MISSING.throwMess(selectedTests.get(0).getTestFolder());
			return;
		}

		openFileDirectory(opsTempFolder);
	}

	/**
	 * Copy DTD files into selected test(s) folder
	 */
	public static void addDTD(final List<OpsTest> selectedTests, final File fromDTDFolder) {
		// The copy-ended message is shown only if at least one test received files.
		boolean dtdAdded = false;

		/*
		 * Selection empty?
		 */
		if (0 == selectedTests.size()) {
			OpsLauncherMessenger.MSF_SEL_NONE.throwMess();
			return;
		}

		/*
		 * For each test selected add DTD file if DTD folder does not exist
		 * yet...
		 */
		for (OpsTest testDTDAdd : selectedTests) {
			// Existing DTD folders are never overwritten. Those tests only get a message.
			if (testDTDAdd.isDtdExists()) {
				OpsLauncherMessenger.MSF_DTD_FLD_ALREADY_EXIST.throwMess(testDTDAdd.getTestFolder());
			} else {
				try {
					copyDTDFiles(fromDTDFolder, testDTDAdd.getTestFolder());
					dtdAdded = true;
				} catch (RuntimeException e) {
					e.printStackTrace();
					deleteTree(new File(testDTDAdd.getTestFolder(), FLD_DTD.getPath()));
					OpsLauncherMessenger.MSF_FLD_MISSING.throwMess(testDTDAdd.getDtdFolder());
				}
			}
		}

		if (dtdAdded) {
			OpsLauncherMessenger.MSF_DTD_COPY_ENDED.throwMess();
		}
	}

	private static void copyDTDFiles(File srcfile, File outDirPath) {

		// Resolves to testFolder/./DATA/DTD, the same place OpsTest.dtdFolder points to.
		// isDtdExists() therefore sees the copy.
		File targetFolder = new File(outDirPath, FLD_DTD.getPath());
		// The folder is created even when no file is copied, so the test then counts as having
		// DTDs.
		targetFolder.mkdirs();

		FileInputStream fi;
		FileOutputStream fo;
		File[] listFiles = null;
		// Only the top level of the source folder is copied, not its subfolders.
		listFiles = srcfile.listFiles(fileFilter);
		for (int i = 0; i < listFiles.length; i++) {
			File fs = listFiles[i];
			fi = null;
			fo = null;
			try {
				fi = new FileInputStream(fs);
				// An existing file of the same name in the target is overwritten.
				fo = new FileOutputStream(new File(targetFolder, fs.getName()));
				copyFile(fi, fo);
			} catch (FileNotFoundException e1) {
				throw new IllegalStateException(e1);
			} finally {
				// Each stream is closed in its own try, so a failed close of one still closes the
				// other.
				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
						logger.info(Messages.getMessage("OpsLauncherService.1")); //$NON-NLS-1$
					}
				}
				if (fo != null) {
					try {
						fo.close();
					} catch (IOException e) {
						logger.info(Messages.getMessage("OpsLauncherService.0")); //$NON-NLS-1$
					}
				}
			}
		}
	}

	private static void copyFile(FileInputStream fi, FileOutputStream fo) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = fi.getChannel();
			outChannel = fo.getChannel();
			// Copies from position 0 for the whole current size of the source.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private OpsLauncherService() {
	}

}
