/*
 * Accepts directories and names ending in either encrypted Java extension defined in FileUtils,
 * ".java.enc" or ".java.enc2".
 */
package com.briviza.ics.utils.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The Class JavaEncryptedFileFilter.
 */
public final class JavaEncryptedFileFilter implements FilenameFilter {
    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(final File dir, final String name) {
        final File file = new File(dir, name);
        boolean accepted = false;
        // A directory passes whatever its name, because the suffix tests only matter for files.
        if (file.isDirectory() || name.endsWith(FileUtils.JAVA_ENCRYPTED_FILE_EXTENSION) || name.endsWith(FileUtils.NEW_JAVA_ENCRYPTED_FILE_EXTENSION)) {
            accepted = true;
        }
        return accepted;
    }
}
