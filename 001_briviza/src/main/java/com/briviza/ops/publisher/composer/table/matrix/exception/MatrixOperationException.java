/*
 * Checked exception that carries a message, a wrapped cause, or both, so any method throwing it
 * must declare it and callers must handle it.
 */
package com.briviza.ops.publisher.composer.table.matrix.exception;

public class MatrixOperationException extends Exception {

    private static final long serialVersionUID = -2273311302604744663L;

    public MatrixOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With no message given, the message becomes the cause's toString(), or null when the cause is
     * null.
     */
    public MatrixOperationException(Throwable cause) {
        super(cause);
    }

    public MatrixOperationException(String message) {
        super(message);
    }

}
