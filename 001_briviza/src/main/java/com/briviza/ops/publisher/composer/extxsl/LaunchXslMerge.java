/*
 * Runs an XSL merge on a separate thread. The constructor normalizes the three paths and builds
 * the MergeXslFile before the thread starts. Run then calls launchMergeXslFile and, only if the
 * shared map list is non-empty afterwards, merges the includes from the OPSC path into the merge
 * directory. JDOM and IO errors from the include step are printed, not thrown.
 */
package com.briviza.ops.publisher.composer.extxsl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jdom.JDOMException;

public class LaunchXslMerge extends Thread {
	MergeXslFile merge = null;
	ArrayList<MapPathFile> map = null;
	MergeIncludeFile include = null;
	String pathXslOpsc = null;
	String pathXslCuto = null;
	String pathMergeDir = null;

	public LaunchXslMerge(String pathXslOpsc, String pathXslCuto, String pathDirMerge, ArrayList<MapPathFile> map)
			throws JDOMException, IOException {
		this.pathXslOpsc = this.formatPath(pathXslOpsc);
		this.pathXslCuto = this.formatPath(pathXslCuto);
		this.pathMergeDir = this.formatPath(pathDirMerge);
		merge = new MergeXslFile(this.pathXslOpsc, this.pathXslCuto, this.pathMergeDir, map);
		this.map = map;
	}

	@Override
	public void run() {
		merge.launchMergeXslFile();
		if (this.map.size() > 0) {
			try {
				this.include = new MergeIncludeFile(this.pathXslOpsc, this.pathMergeDir, map);
				this.include.LaunchMergeInclude();
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		merge = null;
		this.map = null;
		this.include = null;
		pathXslOpsc = null;
		pathXslCuto = null;
		pathMergeDir = null;
	}

	// This method allows you to make many modifications to the path provided
	private String formatPath(String path) {
		// Turns each slash of the other style into the platform separator, then collapses doubled
		// separators: on Unix "a\b//c" becomes "a/b/c". Null or empty input gives null.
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
