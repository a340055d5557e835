/*
 * Checked exception for publication failures; it combines an immutable Error constant with an
 * optional source file that, unlike the code, is set after construction through setSourceFile, so
 * the thrower can attach the file once it is known.
 */
package com.briviza.ics.basicservices.interfaces.exception;

import java.io.File;

/**
 * Raised for publications.
 */
public class PublicationException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ALREADY_EXISTS,
        BINARIES_BASE_INVALID_STRUCTURE,
        BLOB_RETRIEVER_INSTANCIATION_ERROR,
        CORRUPTED,
        DB_ERROR,
        DOCUMENTARY_BASE_NOT_FOUND,
        DOCUMENT_NOT_FOUND,
        ERROR_STATUS,
        FRAGMENTATION_RATE_ERROR,
        INVALID_CONFIGURATION_TO_USE_EXTERNAL_STORAGE,
        META_INFORMATION_INVALID,
        META_INFORMATION_NOT_FOUND,
        NOT_CLOSED,
        NOT_LOCKED,
        NOT_OPEN,
        NOT_VALID,
        PDOM_ERROR,
        PDOM_RETRIEVER_INSTANCIATION_ERROR,
        PUBLICATION_DIRECTORY_NOT_FOUND,
        PUBLICATION_INCOMPLETE,
        QUERIES_CACHE_CORRUPTED,
        QUERY_NOT_FOUND,
        READ_ONLY,
        REGISTERED_PUBLICATION,
        ROOT_PATH_PROPERTIES_FILE_ERROR,
        UNKNOWN_CONSULTATION_CONTEXT,
        UNKNOWN_PUBLICATION
    }

    private final Error errorCode;

    /**
     * Not final and not set by either constructor: it stays null unless setSourceFile is called,
     * so getSourceFile callers must handle null.
     */
    private File sourceFile;

    public PublicationException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public PublicationException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }

    /**
     * @return the file of the publication in which the problem was found, or null
     */
    public File getSourceFile() {
        return sourceFile;
    }

    /**
     * Calling it again replaces the earlier file; passing null clears it.
     */
    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }
}
