/*
 * Checked exception that carries a message, an underlying cause, or both, so callers must catch or
 * declare the failure it reports.
 */
package com.briviza.pdfutils.exception;

public class PDFException extends Exception {

    private static final long serialVersionUID = 6252819199561884848L;

    public PDFException(String string, Throwable cause) {
        super(string, cause);
    }

    public PDFException(Throwable exception) {
        super(exception);
    }

    public PDFException(String string) {
        super(string);
    }

}
