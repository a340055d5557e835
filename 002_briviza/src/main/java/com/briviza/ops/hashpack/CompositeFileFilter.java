/*
 * Combines added file filters with a logical OR: a file is accepted once any filter accepts it,
 * and rejected when none does or the set is empty.
 */
package com.briviza.ops.hashpack;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of {@link FileFilter} that combines multiple file filters into one
 * 
 */
public class CompositeFileFilter implements FileFilter {

	private Set<FileFilter> fileFilters;

	protected Set<FileFilter> getFileFilters() {
		if (fileFilters == null) {
			this.fileFilters = new HashSet<FileFilter>();
		}
		return this.fileFilters;
	}

	public void addFileFilter(FileFilter fileFilter) {
		getFileFilters().add(fileFilter);
	}

	@Override
	public boolean accept(File file) {
		boolean accept = false;
		Iterator<FileFilter> i = getFileFilters().iterator();
		// Stops at the first acceptance; HashSet order, not insertion order, decides which filter
		// runs first.
		while (i.hasNext() && !accept) {
			accept = i.next().accept(file);
		}
		return accept;
	}

}
