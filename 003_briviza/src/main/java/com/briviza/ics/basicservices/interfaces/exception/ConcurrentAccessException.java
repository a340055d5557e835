/*
 * Signals that a publication service was refused because another activity is running on the same
 * publication; the Error constant tells which operation is involved, while the Message, passed up
 * to ApiException, supplies the description used as exception text and a solution read through
 * getSolution.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for a service refused because another one runs on the same publication.
 */
public class ConcurrentAccessException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        /**
         * Constants are listed alphabetically; Java serializes enum constants by name, so renaming
         * one, not reordering, breaks deserialization of a stored exception.
         */
        ACCESSING_MARKS,
        ADD_AIRLINE_ATTACHMENTS,
        AD_ZIP_CREATION,
        AWAITING_SWITCH_RUNNING,
        BLOB_MANAGER_ACCESS,
        CANCEL_SWITCH_RUNNING,
        CLEAN_PUBLICATION_RUNNING,
        CONTENT_MANAGER_ACCESS,
        CONVERT_NODE_ID_TO_NODE,
        CONVERT_PATH_TO_NODE_ID,
        CREATE_APPLICABILITY_CONDITION,
        CREATE_APPLICABILITY_ITEM,
        DEFRAGMENTATION_RUNNING,
        DOCUMENT_VIEW_MANAGER_RUNNING,
        EXECUTE_QUERY,
        EXPORTING_MARKS,
        EXPORT_ADS,
        EXTRACT_RAW_DATA,
        FORM_MANAGER_ACCESS,
        FRAGMENTATION_RATE_ACCESS,
        GET_AD,
        GET_ATTACHABLE_NODE,
        GET_CONSULTATION_CONTEXTS,
        GET_CONTAINERS_NAME,
        GET_DOCUMENTS_NAME,
        GET_DOCUMENT_NAME,
        GET_FULL_PATH,
        GET_NODE_ID_FROM_NODE,
        GET_TARGET_INFORMATION,
        GET_TIMESTAMP,
        IMPORTING_MARKS,
        INITIALIZING,
        INVALIDATING_PUBLICATION,
        IS_ID_ATTR_INDEXED,
        LIST_AIRLINE_ATTACHMENTS,
        LOCK_UNAVAILABLE,
        MODIFYING_MARKS,
        PUBLICATION_CLOSURE,
        PUBLICATION_OPENING,
        REMOVE_ADS,
        RETRIEVE_MANAGER_ACCESS,
        REVALIDATING,
        S1000D_AD_UPDATE_CONVERSION,
        SCAN_REPOSITORIES_RUNNING,
        SERVICE_NOT_RUNNING,
        SWITCH_RUNNING,
        TOC_MANAGER_ACCESS,
        UNREGISTER_RUNNING,
        UPDATE_AIRLINE_ATTACHMENTS,
        UPDATE_HISTORY_ACCESS,
        UPDATE_OFFLINE_RUNNING,
        UPDATE_ONLINE_RUNNING
    }

    /**
     * Set once; a null code is accepted and returned unchanged by getErrorCode.
     */
    private final Error errorCode;

    public ConcurrentAccessException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Variant that also chains the failure behind the refusal, reachable via getCause.
     */
    public ConcurrentAccessException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
