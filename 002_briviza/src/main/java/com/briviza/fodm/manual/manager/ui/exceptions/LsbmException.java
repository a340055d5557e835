/*
 * Checked exception that carries only a message text, with no cause.
 */
package com.briviza.fodm.manual.manager.ui.exceptions;

public class LsbmException extends Exception {
	private static final long serialVersionUID = -7411165256604060369L;

	public LsbmException(final String aMsg) {
        super(aMsg);
    }
}
