/*
 * Exception for system-level failures, covering initialization state, table creation and upgrade,
 * configuration or version file loading, data corruption, missing queries and invalid user data.
 * Both constructors store the error code passed, and the second one also chains a cause.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the ICS system itself.
 */
public class SystemException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        CANNOT_DELETE_CACHED_QUERY_PERSISTENCE_FILE,
        CONCURRENT_ACCESSES_MATRIX_INITIALIZATION_ERROR,
        CREATE_TABLES_ERROR,
        DATA_CORRUPTION,
        ERROR_LOADING_CONFIGURATION_FILE,
        ERROR_LOADING_VERSION_FILE,
        QUERY_NOT_FOUND,
        /**
         * This and SYSTEM_IS_NOT_INITIALIZED are the two codes that describe the initialization
         * state, apart from the other failures.
         */
        SYSTEM_ALREADY_INITIALIZED,
        SYSTEM_IS_NOT_INITIALIZED,
        UPGRADE_TABLES_ERROR,
        USER_DATA_INVALID
    }

    private final Error errorCode;

    public SystemException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SystemException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
