/*
 * Pairs each customised stylesheet under the CUSTO directory with the stylesheet of the same
 * relative path under the OPSC directory, and merges each pair on its own thread into the
 * temporary merge directory. For each pair started, an entry with the OPSC, CUSTO and merged paths
 * is appended to the caller's list before the thread starts. launchMergeXslFile then waits for all
 * of those threads. If preparing any merge fails, the threads already started are interrupted and
 * the whole list is emptied.
 */
package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.JDOMException;

public class MergeXslFile {

	/* variable use for execute MergeXsl */

	private FileInDirectory xslOPSC = null;
	private FileInDirectory xslCUSTO = null;
	private File tempDirMerge = null;
	/**
	 * The caller's list; getMapPathFiles returns the same object, so entries appended here are
	 * visible to the caller.
	 */
	private ArrayList<MapPathFile> mapPathXslFile = null;

	public MergeXslFile(final String xslOPSCPath, final String xslCUSTOPath, final String tempMergeDir, final ArrayList<MapPathFile> mapPathFiles) {

		this.xslOPSC = new FileInDirectory(formatPath(xslOPSCPath));
		this.xslCUSTO = new FileInDirectory(formatPath(xslCUSTOPath));
		this.tempDirMerge = new File(formatPath(tempMergeDir));
		this.mapPathXslFile = mapPathFiles;

	}

	/**
	 * Return Map of path compare file
	 */
	public ArrayList<MapPathFile> getMapPathFiles() {
		return this.mapPathXslFile;
	}

	/**
	 * Add file path compare in map
	 */
	private synchronized void addMapPathFiles(final MapPathFile mapPathFiles) {
		this.mapPathXslFile.add(mapPathFiles);
	}

	/**
	 * Launch Merge operation thread
	 * 
	 */
	public void launchMergeXslFile() {
		// The CUSTO absolute and relative path arrays are read by the same index, so their i-th
		// entries must describe the same file; the array from getXslOPSCFile follows that index
		// too.
		String fileInDirectoryCusto[] = xslCUSTO.getFileInDirectoryAbsolutePath();
		if (fileInDirectoryCusto != null && fileInDirectoryCusto.length > 0) {
			String fileInDirectoryCustoRelativePath[] = xslCUSTO.getFileInDirectoryRelativeSearchPath();
			String fileInDirectoryOPSC[] = getXslOPSCFile(fileInDirectoryCustoRelativePath);
			if (fileInDirectoryOPSC != null && fileInDirectoryOPSC.length > 0) {

				MergeXsl[] mergeXsls = null;
				mergeXsls = new MergeXsl[fileInDirectoryOPSC.length];

				try {
					for (int i = 0; i < fileInDirectoryCusto.length; i++) {
						// A CUSTO file with no OPSC counterpart is skipped, leaving a null slot
						// that the join loop passes over.
						if (fileInDirectoryOPSC[i] == null) {
							continue;
						}
						mergeXsls[i] = new MergeXsl(fileInDirectoryOPSC[i].toString(), fileInDirectoryCusto[i].toString(), this.tempDirMerge.getAbsolutePath());
						addMapPathFiles(new MapPathFile(fileInDirectoryOPSC[i].toString(), fileInDirectoryCusto[i].toString(), mergeXsls[i].getXslMergeFileAbsolutePath(), TypeOfFile.FILE));
						mergeXsls[i].start();
					}
					for (int i = 0; i < mergeXsls.length; i++) {
						if (mergeXsls[i] != null) {
							mergeXsls[i].join();
						}
					}

				} catch (InterruptedException e2) {
					// Restores the interrupt flag; entries already added stay in the list, and
					// threads not yet joined are not stopped here.
					Thread.currentThread().interrupt();
					System.err.println("thread1" + e2.getLocalizedMessage());
					System.err.println("thread" + e2.getMessage());
				} catch (JDOMException e) {

					// Interrupts the merges already started when building a later one fails, and drops
					// their map entries so the production renders with the built-in stylesheets.
					for (int i = 0; i < fileInDirectoryCusto.length; i++) {
						if (mergeXsls[i] != null) {
							mergeXsls[i].interrupt();
						}
					}
					this.mapPathXslFile.clear();
					System.err.println("thread2" + e.getLocalizedMessage());
					System.err.println("thread" + e.getMessage());
				} catch (IOException e) {

					// Same clean-up as for a parse failure; clear also drops any entries the
					// caller put in the list before this call.
					for (int i = 0; i < fileInDirectoryCusto.length; i++) {
						if (mergeXsls[i] != null) {
							mergeXsls[i].interrupt();
						}
					}
					this.mapPathXslFile.clear();
					System.err.println("thread3" + e.getLocalizedMessage());
					System.err.println("thread" + e.getMessage());
				}
			}
		}

	}

	private String[] getXslOPSCFileRelativePath(final String[] fileInDirectoryCusto) {
		String[] opscFile = null;
		if (fileInDirectoryCusto != null && fileInDirectoryCusto.length > 0) {
			opscFile = new String[fileInDirectoryCusto.length];
			String opscPath[] = xslOPSC.getFileInDirectoryRelativeSearchPath();
			if (opscPath != null && opscPath.length > 0) {
				for (int i = 0; i < fileInDirectoryCusto.length; i++) {
					for (int j = 0; j < opscPath.length; j++) {
						// A suffix match on whole path segments, where the first OPSC path ending
						// with the CUSTO relative path wins.
						if (opscPath[j].equals(fileInDirectoryCusto[i]) || opscPath[j].endsWith(File.separator + fileInDirectoryCusto[i])) {
							// Example on Unix: CUSTO fo/page.xsl is matched by OPSC
							// common/fo/page.xsl but not by common/xfo/page.xsl, because a
							// separator must come right before it.
							opscFile[i] = opscPath[j];
							break;
						}
					}
				}
			}
		}
		// Slots stay null where no OPSC path matched; the whole result is null for null or empty
		// input.
		return opscFile;
	}

	public String[] getXslOPSCFile(final String[] fileInDirectoryCusto) {
		String[] opscFile = null;
		if (fileInDirectoryCusto != null && fileInDirectoryCusto.length > 0) {

			final String opscPath[] = getXslOPSCFileRelativePath(fileInDirectoryCusto);
			if (opscPath != null && opscPath.length > 0) {
				final String opscFileAbsolutePath[] = xslOPSC.getFileInDirectoryAbsolutePath();
				if (opscFileAbsolutePath != null && opscFileAbsolutePath.length > 0) {
					opscFile = new String[opscPath.length];
					for (int i = 0; i < fileInDirectoryCusto.length; i++) {
						for (int j = 0; j < opscFileAbsolutePath.length; j++) {
							// The absolute paths are matched against the resolved OPSC relative
							// path; the first hit wins.
							if (opscPath[i] != null && opscFileAbsolutePath[j].endsWith(File.separator + opscPath[i])) {
								// Example: the resolved relative path common/fo/page.xsl picks
								// /opsc/common/fo/page.xsl.
								opscFile[i] = opscFileAbsolutePath[j];
								break;
							}
						}
					}
				}
			}
		}

		// Same length as the CUSTO input, with null where no OPSC file was found; the result is
		// null when the input is empty or the OPSC directory gives no absolute paths.
		return opscFile;
	}

	@Override
	protected void finalize() throws Throwable {

		this.xslOPSC = null;
		this.xslCUSTO = null;
		this.tempDirMerge = null;
		// The list supplied by the caller is left intact, since getMapPathFiles also exposes it.
		this.mapPathXslFile = null;

	}

	/**
	 * Format input path in LINUX path or Windows path
	 */

	private String formatPath(final String inputPath) {
		String outputPath = null;
		if (inputPath != null && inputPath.length() > 0) {
			// Normalises separators the same way as the other two classes.
			if (File.separator.compareTo("\\") == 0) {
				outputPath = inputPath.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				outputPath = inputPath.replace("\\", File.separator).replace("//", "/");
			}
		}
		return outputPath;
	}

}
