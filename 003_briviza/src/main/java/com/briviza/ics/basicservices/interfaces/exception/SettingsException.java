/*
 * Exception for publication settings failures. An Error code names the setting area or step that
 * failed, and an optional File names the settings file involved. Each of the five constructors
 * fixes both final fields once: the forms taking a File store it, and the others set it to null.
 * getSourceFile therefore returns null unless the exception was built through a constructor with a
 * File parameter.
 */
package com.briviza.ics.basicservices.interfaces.exception;

import java.io.File;

/**
 * Raised for the settings of a publication.
 */
public class SettingsException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        AC_NO_ANCHORING_HANDLER_DEFINED,
        APPLICATION_XML_SETTINGS_INVALID,
        BLOBS_SETTINGS_ERROR,
        CATALOG_PATH_ERROR,
        CLASS_DESCRIPTOR_CONSTRUCTOR_ERROR,
        DATA_SETTINGS_READ_ERROR,
        FORM_CALCULATION_ERROR,
        FORM_RESULT_ERROR,
        FORM_RESULT_NB_COLS_ERROR,
        FORM_SETTINGS_ERROR,
        INVALID_FO_CONTENT_MODULE,
        INVALID_JVM,
        LINK_SETTING_ERROR,
        MARKS_SETTINGS_ERROR,
        NO_INVARIANT_DEFINED,
        PRINT_BASKET_SETTINGS_ERROR,
        PUBLICATION_SETTINGS_READ_ERROR,
        SETTINGS_ERROR,
        SETTINGS_NOT_FOUND,
        SETTINGS_QUERY_EXEC_ERROR,
        STRUCTURAL_DOCUMENT_PATH_ERROR,
        TOC_SETTINGS_ERROR,
        XQUERIES_REFERENTIAL_SETTINGS_ERROR,
        XQUERIES_REFERENTIAL_SETTINGS_NOT_FOUND
    }

    private final Error errorCode;

    /**
     * The file is null whenever the exception was built without a File argument, so readers of
     * getSourceFile must handle null.
     */
    private final File sourceFile;

    /**
     * Leaves sourceFile null, so only the error code and message describe the failure.
     */
    public SettingsException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
        this.sourceFile = null;
    }

    public SettingsException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.sourceFile = null;
    }

    /**
     * This is the constructor to use when the failing settings file is known but there is no cause
     * to chain.
     */
    public SettingsException(Error errorCode, Message message, File file) {
        super(message);
        this.errorCode = errorCode;
        this.sourceFile = file;
    }

    public SettingsException(Error errorCode, Message message, String detail) {
        super(message);
        this.errorCode = errorCode;
        this.sourceFile = null;
    }

    /**
     * Carries both a cause and a file, so both getCause and getSourceFile are available to the
     * handler.
     */
    public SettingsException(Error errorCode, Message message, Throwable cause, File file) {
        super(message, cause);
        this.errorCode = errorCode;
        this.sourceFile = file;
    }

    public Error getErrorCode() {
        return errorCode;
    }

    /**
     * @return the settings file concerned, or null
     */
    public File getSourceFile() {
        return sourceFile;
    }
}
