package com.briviza.pdom.index.impl.xxl;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class used for B+ tree related file IO operations.
 *
 */
public abstract class BTreeHelper {
    /**
     * Default contructor to avoid instantiation.
     * 
     * @throws UnsupportedOperationException
     */
    private BTreeHelper() throws UnsupportedOperationException {

        // to avoid instantiation of this class
        throw new UnsupportedOperationException();
    }

    /**
     * Deletes files with provided prefix from directory.
     * 
     * @param iDirectory
     *            = directory name
     * @param iFileNamePrefix
     *            = file name prefix to delete
     * @return <code>true</code> on success
     */
    public static boolean delete(String iDirectory, String iFileNamePrefix) {
        // Returns false when the path is missing or is not a directory. Otherwise it returns true
        // only if every file whose name starts with the prefix is gone afterwards.
        File lDirectory = new File(iDirectory);

        boolean lResult = true;

        if (lDirectory.exists() && lDirectory.isDirectory()) {
            File lFileList[] = lDirectory.listFiles();

            for (int i = 0; i < lFileList.length; i++) {
                if (lFileList[i].getName().startsWith(iFileNamePrefix)) {
                    lFileList[i].delete();

                    // Success is judged by whether the file still exists. A file that survives
                    // makes the result false and is scheduled for deletion at JVM exit, and the
                    // loop still goes on to the remaining files.
                    if (lFileList[i].exists()) {
                        lResult = false;
                        lFileList[i].deleteOnExit();
                    }
                }
            }
        } else {
            return false;
        }

        return lResult;
    }

    /**
     * 
     * @param iDirectory
     *            = directory name
     * @param iFileNamePrefix
     *            = file name prefix of B-tree files
     * @return <code>true</code> if the directory contains a file with the given prefix
     */
    public static final boolean exists(String iDirectory, String iFileNamePrefix) {
        // Any directory entry counts, subdirectories included. A missing path or a plain file
        // yields false.
        File lDirectory = new File(iDirectory);

        if (lDirectory.exists() && lDirectory.isDirectory()) {
            List lFileNames = Arrays.asList(lDirectory.list());

            for (Iterator lIterator = lFileNames.iterator(); lIterator.hasNext();) {
                String lFileName = (String) lIterator.next();

                if (lFileName.startsWith(iFileNamePrefix)) {
                    return true;
                }
            }
        }

        return false;
    }
}
