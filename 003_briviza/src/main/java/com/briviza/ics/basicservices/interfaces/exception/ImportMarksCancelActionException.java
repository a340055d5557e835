package com.briviza.ics.basicservices.interfaces.exception;

import com.briviza.ics.basicservices.interfaces.data.administration.ImportReport;

/**
 * Raised for an import of marks canceled by its caller; carries the report of what was imported.
 */
public class ImportMarksCancelActionException extends CanceledActionException {

    private static final long serialVersionUID = 1L;

    private final ImportReport importReport;

    public ImportMarksCancelActionException(CanceledActionException.Error errorCode, Message message, ImportReport importReport) {
        super(errorCode, message);
        this.importReport = importReport;
    }

    /**
     * @return the report of the marks imported before the cancellation
     */
    public ImportReport getImportReport() {
        return importReport;
    }
}
