/*
 * Accepts every directory, and accepts a file only when its name ends with the given extension
 * and, if a prefix was set, also starts with that prefix.
 */
package com.briviza.ics.utils.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The Class FilenameFilterImpl.
 */
public final class FilenameFilterImpl implements FilenameFilter {

    /** The extension. */
    private final String extension;
    
    /** The prefix. */
    private String prefix;

    /**
     * Instantiates a new filename filter impl.
     *
     * @param extension
     *            the extension
     */
    public FilenameFilterImpl(String extension) {
        this.extension = extension;
    }

    /**
     * With the one-argument constructor the prefix stays null, so only the extension is checked.
     */
    public FilenameFilterImpl(String extension, String prefix) {
        this.extension = extension;
        this.prefix = prefix;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(File dir, String name) {
        final File file = new File(dir, name);
        boolean accepted = false;
        // For example, extension ".java" with prefix "Ab" accepts "AbX.java" but rejects "X.java";
        // without a prefix, both are accepted.
        if(prefix == null) {
        	if (file.isDirectory() || name.endsWith(extension)) {
        		accepted = true;
        	}
        } else {
        	if (file.isDirectory() || (name.endsWith(extension) && name.startsWith(prefix))) {
        		accepted = true;
        	}
        }
        return accepted;
    }
}
