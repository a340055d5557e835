/*
 * Filters java.io.File listings by file-name suffix, letting anything that is not a regular file
 * through unfiltered.
 */
package com.briviza.ics.shared.stylesheet;

import java.io.File;
import java.io.FileFilter;

public class GenericFileFilter implements FileFilter {

    private final String extension;

    public GenericFileFilter(String extension) {
        this.extension = extension;
    }

    public boolean accept(File pathname) {
        // Directories and paths that do not exist return true here.
        if (!pathname.isFile()) {
            return true;
        }
        return pathname.getName().endsWith(extension);
    }
}
