/*
 * Accepts directories and names ending in ".java". A name such as "A.java.enc" is rejected because
 * only the final suffix is compared.
 */
package com.briviza.ics.utils.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The Class JavaFileFilter.
 */
public final class JavaFileFilter implements FilenameFilter {
    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(final File dir, final String name) {
        final File file = new File(dir, name);
        boolean accepted = false;
        // Directories are kept whatever their name.
        if (file.isDirectory() || name.endsWith(FileUtils.JAVA_FILE_EXTENSION)) {
            accepted = true;
        }
        return accepted;
    }
}
