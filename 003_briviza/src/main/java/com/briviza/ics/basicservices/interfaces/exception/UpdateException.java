/*
 * Exception for failures while applying updates. The Error code names the step or condition, such
 * as the data and document operations, history access, blob changes, zip reading or publication
 * matching. An optional friendlyMessage holds text meant for the user. Only the four-argument
 * constructor sets that text; the other two leave it null. So getFriendlyMessage returns null
 * unless a caller chose that form.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the application of updates.
 */
public class UpdateException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        ALREADY_DONE_MODIFICATION,
        BLOB_REMOVAL_ERROR,
        BLOB_UPDATE_ERROR,
        CONVERTED_AD_ZIP_READ_ERROR,
        DATA_APPEND_ERROR,
        DATA_INSERT_AFTER_ERROR,
        DATA_INSERT_BEFORE_ERROR,
        DATA_REMOVE_ERROR,
        DATA_RESOURCE_ERROR,
        DECORATOR_UPDATE_ERROR,
        DOCUMENT_APPEND_ERROR,
        DOCUMENT_REMOVE_ERROR,
        HISTORY_ACCESS_ERROR,
        HISTORY_GET_INSTRUCTIONS_ERROR,
        HISTORY_GET_MODIFS_ERROR,
        INVALID,
        MULTIPLE_UPDATES_ONLINE_IMPOSSIBLE,
        OFFLINE_UPDATE_PUBLICATION_COPY_ERROR,
        /**
         * Together with RESUMABLE_UPDATE_NOT_CONSISTENT, this code covers the resumable update
         * mode that Configuration.setUpdateResumable switches on.
         */
        RESUMABLE_UPDATE_DB_SCHEMA_NOT_COMPLIANT,
        RESUMABLE_UPDATE_NOT_CONSISTENT,
        REVDATE_UPDATE_NOT_POSSIBLE,
        SYSTEM_UPDATE,
        UNEXPECTED_ERROR,
        UNKNOWN_PUBLICATION,
        UNKNOWN_UPDATE_ZIP,
        UNLOCK_ERROR,
        UPDATE_ERROR,
        UPDATE_FILE_ACCESS,
        UPDATE_NOT_REGISTERED_PUBLICATION,
        UPDATE_READ,
        UPDATE_SEVERAL_PUBLICATIONS_MATCH,
        VARIABLE_CALCULATION_ERROR,
        ZIP_STREAM_ERROR
    }

    private final Error errorCode;

    /**
     * This text is kept apart from the ApiException message, so a handler can show it to the user
     * instead of the technical message.
     */
    private final String friendlyMessage;

    public UpdateException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
        this.friendlyMessage = null;
    }

    public UpdateException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.friendlyMessage = null;
    }

    /**
     * This is the only constructor that sets friendlyMessage.
     */
    public UpdateException(Error errorCode, Message message, Throwable cause, String friendlyMessage) {
        super(message, cause);
        this.errorCode = errorCode;
        this.friendlyMessage = friendlyMessage;
    }

    public Error getErrorCode() {
        return errorCode;
    }

    /**
     * @return the text reported to the user for this error, or null
     */
    public String getFriendlyMessage() {
        return friendlyMessage;
    }
}
