/*
 * Exception for failures on publication resources; the error code tells which step failed. Both
 * constructors keep the code passed, and the second one also chains a cause.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for resources of a publication.
 */
public class ResourceException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        /**
         * The three LOAD/READ codes cover reading a resource from a file or a zip, and
         * UPDATE_RESOURCE_ERROR covers changing one.
         */
        RESOURCE_FILE_LOAD_ERROR,
        RESOURCE_ZIP_LOAD_ERROR,
        RESOURCE_ZIP_READ_ERROR,
        UPDATE_RESOURCE_ERROR
    }

    private final Error errorCode;

    public ResourceException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ResourceException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
