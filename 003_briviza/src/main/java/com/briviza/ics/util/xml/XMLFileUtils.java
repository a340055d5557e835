package com.briviza.ics.util.xml;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.SuffixFileFilter;

/**
 * These methods enables to give a list of XML files.
 * 
 */
public final class XMLFileUtils {
	
	/** Handled extensions. */
	private static final List<String> XML_EXTENSIONS = Collections.unmodifiableList(Arrays.asList(".xml", ".Xml", ".XML"));
	
	/**
	 * Constructor for privacy.
	 */
	private XMLFileUtils() {
	    super();
	    
	}
	
	/**
	 * return a list of the file containing one of the given extensions.
	 * @param dir : the directory to search
	 * @return the list of the file containing one of the given extensions.
	 */
	public static Collection<File> getXMLFiles(final File dir) {
		// A null directory filter means subdirectories are not searched. Suffix matching is
		// case-sensitive, so only the three listed spellings match and ".xMl" does not.
		return FileUtils.listFiles(dir, new SuffixFileFilter(XML_EXTENSIONS), null);
	}

}
