/*
 * Exception for the switch of a publication with its updated copy. The codes name the step that
 * failed, such as marks, update history, filiation, timestamp persistence or a missing
 * awaiting-switch file. Each constructor stores the code passed.
 */
package com.briviza.ics.basicservices.interfaces.exception;

/**
 * Raised for the switch of a publication with its updated copy.
 */
public class SwitchException extends ApiException {

    private static final long serialVersionUID = 1L;

    /**
     * The error codes of this exception.
     */
    public enum Error {
        AWAITING_SWITCH_FILE_MISSING,
        FILIATION_ERROR,
        PERSIST_TIMESTAMP_ERROR,
        SWITCH_DELETE_UPDATE_HISTORY_ERROR,
        SWITCH_MARKS_DELETE_ERROR,
        SWITCH_MARKS_ERROR,
        SWITCH_UPDATE_HISTORY_MERGE_ERROR
    }

    private final Error errorCode;

    public SwitchException(Error errorCode, Message message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SwitchException(Error errorCode, Message message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public Error getErrorCode() {
        return errorCode;
    }
}
