/*
 * Checked exception for an update zip that cannot be read; instead of an error code it keeps the
 * File that failed so the caller can name it.
 */
package com.briviza.ics.basicservices.interfaces.exception;

import java.io.File;

/**
 * Raised when an update file is not a readable zip.
 */
public class InvalidZipFileException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, null included.
     */
    private final File zipFile;

    public InvalidZipFileException(Message message, File zipFile) {
        super(message);
        this.zipFile = zipFile;
    }

    public InvalidZipFileException(Message message, File zipFile, Throwable cause) {
        super(message, cause);
        this.zipFile = zipFile;
    }

    public File getZipFile() {
        return zipFile;
    }
}
