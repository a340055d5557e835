package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Collects the .xsl files under a directory tree, once, in the constructor. A null or empty path
 * becomes null through formatPath, and new File(null) throws NullPointerException.
 */
public class FileInDirectory {

	// Path of directory inspect
	private String pathDirectory = null;
	// Contain Directory file
	private File directory = null;
	// Array contain the list of the xsl file in the directory of inspect
	private ArrayList<String> tabFilesPath = null;

	// Constructor
	public FileInDirectory(String path) {
		// attributed directory path
		pathDirectory = this.formatPath(path);

		// creation of the variable directory
		directory = new File(pathDirectory);
		// the directory exist
		if (directory != null && directory.exists()) {
			// the directory can be read and is a directory
			if (directory.canRead() && directory.isDirectory()) {
				// declaration of the array tab of the path of the file
				tabFilesPath = new ArrayList<String>();
				// Made absolute so getFileInDirectoryRelativeSearchPath can strip this prefix from
				// every listed file.
				pathDirectory = directory.getAbsolutePath();
				// search in the directory the file
				this.seekFileInDirectory(tabFilesPath, pathDirectory);
				// delete not in the file .xsl
				this.deleteNotXslFile();
			}
			// the path exists but cannot be read or is not a directory
			else {
				// An unreadable path or a plain file gives an empty list. A missing path leaves
				// the list null, so both path getters then return null.
				tabFilesPath = new ArrayList<String>();
			}
		}
	}

	/**
	 * deleteNotXslFile : delete All not in the file .xsl
	 */
	private void deleteNotXslFile() {
		if (this.tabFilesPath != null && this.tabFilesPath.size() > 0) {
			Iterator<String> ite = this.tabFilesPath.iterator();
			String str = null;
			String strDot = null;
			while (ite.hasNext() == true) {
				str = ite.next();
				if (str != null && str.length() > 0) {
					// The dot is searched in the whole path, so a dotless file under a dotted
					// directory takes that directory's suffix and is removed. The extension check
					// is case-sensitive, so "a.XSL" is dropped too.
					int dotIndex = str.lastIndexOf(".");
					if (dotIndex < 0) {
						ite.remove();
						continue;
					}
					strDot = str.substring(dotIndex);
					if (strDot != null && strDot.length() > 0 && strDot.compareTo(".xsl") != 0) {
						ite.remove();
					}
				}
			}
		}
	}

	/**
	 * seekFileInDirectory : search all the files in the directory and its sub directories
	 * 
	 * @param tabFileDirectoryPath
	 *            : array of path of all the files in the directory of research
	 * @param pathToSearch
	 *            : path of directory of search
	 */
	private void seekFileInDirectory(ArrayList<String> tabFileDirectoryPath, String pathToSearch) {
		// the path of search
		if (pathToSearch != null && pathToSearch.length() > 0) {
			File criteriaDirectoryFile = new File(pathToSearch);
			// the path of directory exist and it directory
			if (criteriaDirectoryFile != null && criteriaDirectoryFile.exists() && criteriaDirectoryFile.canRead()
					&& criteriaDirectoryFile.isDirectory()) {
				// transform directory in file array
				File[] tabFile = criteriaDirectoryFile.listFiles();
				// listFiles returns null on an I/O error. That case and an empty directory add
				// nothing.
				if (tabFile != null && tabFile.length > 0) {
					// A directory that cannot be read is listed as a file, and the extension
					// filter then removes it unless its name ends in .xsl.
					for (int i = 0; i < tabFile.length; i++) {
						// the file is directory and it can read
						if (tabFile[i].isDirectory() && tabFile[i].canRead()) {
							// call recurssively
							this.seekFileInDirectory(tabFileDirectoryPath, tabFile[i].toString());
						}
						// the file is file
						else {
							// add file
							tabFileDirectoryPath.add(tabFile[i].toString());
						}
					}
				}
			}
		}
	}

	/**
	 * getFileInDirectoryAbsolutePath : get the list of path, absolute path of file in this directory
	 * 
	 * @return the list of path, absolute path of file in this directory
	 */
	public String[] getFileInDirectoryAbsolutePath() {
		String[] tabFileSearch = null;
		if (this.tabFilesPath != null) {
			tabFileSearch = new String[this.tabFilesPath.size()];
			for (int i = 0; i < this.tabFilesPath.size(); i++) {
				tabFileSearch[i] = this.formatPath(this.tabFilesPath.get(i));
			}
		}
		return tabFileSearch;
	}

	/**
	 * getFileInDirectoryRelativeSearchPath : get the list of relative path of file in this directory
	 * 
	 * @return the list relative path of file in this directory
	 */
	public String[] getFileInDirectoryRelativeSearchPath() {
		String[] tabFileRelativeSearch = null;
		if (this.tabFilesPath != null) {
			tabFileRelativeSearch = new String[this.tabFilesPath.size()];
			for (int i = 0; i < this.tabFilesPath.size(); i++) {
				// Example: under /data/xsl, "/data/xsl/sub/a.xsl" becomes "sub/a.xsl".
				tabFileRelativeSearch[i] = this.formatPath(this.tabFilesPath.get(i).replace(
						this.directory.getAbsolutePath() + File.separator, ""));
			}
		}
		return tabFileRelativeSearch;
	}

	/**
	 * getPathDirectoryOfSearch : get path of the directory of the file in this directory.
	 * 
	 * @return path of the directory of the file in this directory.
	 */
	public String getPathDirectoryOfSearch() {
		String path = null;
		if (directory != null && directory.exists()) {
			path = this.formatPath(directory.getAbsolutePath());
		}
		return path;
	}

	@Override
	protected void finalize() throws Throwable {
		directory = null;
		pathDirectory = null;
		tabFilesPath.clear();
		tabFilesPath = null;
	}

	// This method allows you to make many modifications to the path provided
	private String formatPath(String path) {
		// Null or empty gives null. On Windows "/" becomes "\" and each "\\" pair collapses.
		// Elsewhere "\" becomes "/" and each "//" pair collapses once, so "a///b" gives "a//b".
		String tempString = null;
		if (path != null && path.length() > 0) {
			if (File.separator.compareTo("\\") == 0) {
				tempString = path.replace("/", File.separator).replace("\\\\", "\\");
			} else {
				tempString = path.replace("\\", File.separator).replace("//", "/");
			}
		}
		return tempString;
	}
}
