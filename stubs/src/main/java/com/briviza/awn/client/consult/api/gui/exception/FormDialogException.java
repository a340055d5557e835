/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): failure of a form dialog.
 */
package com.briviza.awn.client.consult.api.gui.exception;

public class FormDialogException extends Exception {

	private static final long serialVersionUID = 1L;

	public FormDialogException(String message) {
		super(message);
	}
}
