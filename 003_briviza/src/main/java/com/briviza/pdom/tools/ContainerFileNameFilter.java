package com.briviza.pdom.tools;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Small facility class which accepts the files whose name starts with the
 * given name followed by a dot
 * 
 */
public class ContainerFileNameFilter implements FilenameFilter {

	String mName;

	public ContainerFileNameFilter(String aName) {
		mName = aName;
	}
	
	public boolean accept(File aDir, String aName) {
		// With name "doc", this accepts "doc.1" and "doc.pdom" but rejects "doc" and "docs.1".
		return aName.startsWith(mName+".");
	}

}
