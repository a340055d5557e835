/*
 * Checked exception that carries a message, a wrapped cause, or both; with the cause-only
 * constructor, Throwable sets the message to the cause's toString(), or null if the cause is null.
 */
package com.briviza.rtfutils.exception;

public class RTFException extends Exception {

    private static final long serialVersionUID = 4701291033794960064L;

    /**
     * @param string
     */
    public RTFException(String string) {
        super(string);
    }

    /**
     * @param e
     */
    public RTFException(Throwable e) {
        super(e);
    }

    /**
     * @param string
     * @param e
     */
    public RTFException(String string, Throwable e) {
        super(string, e);
    }
}
