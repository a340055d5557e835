/*
 * Rejects exactly the files held in its set and accepts all others; passed as the directory filter
 * to FileUtils.listFiles, it stops the listing from descending into the refused directories.
 */
package com.briviza.ics.shared.crypto.publication;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.filefilter.IOFileFilter;

public class GivenFilesRefusingIOFileFilter implements IOFileFilter {

	private Set<File> filesToRefuse = null;

	public GivenFilesRefusingIOFileFilter() {
		filesToRefuse = new HashSet<File>();
	}

	public GivenFilesRefusingIOFileFilter(File singleFileToRefuse) {
		filesToRefuse = new HashSet<File>();
		filesToRefuse.add(singleFileToRefuse);
	}

	/**
	 * The given set is stored, not copied, so later changes to it change what this filter refuses.
	 */
	public GivenFilesRefusingIOFileFilter(Set<File> filesToRefuse) {
		this.filesToRefuse = filesToRefuse;
	}

	@Override
	public boolean accept(File givenFile) {
		// File.equals compares paths, so a relative and an absolute path to the same file do not
		// match.
		return !getFilesToRefuse().contains(givenFile);
	}

	@Override
	public boolean accept(File dir, String name) {
		return accept(new File(dir, name));
	}

	public Set<File> getFilesToRefuse() {
		return filesToRefuse;
	}

	public void setFilesToRefuse(Set<File> filesToRefuse) {
		this.filesToRefuse = filesToRefuse;
	}

}
