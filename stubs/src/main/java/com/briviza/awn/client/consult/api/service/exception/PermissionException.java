/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the user may not use the requested form.
 */
package com.briviza.awn.client.consult.api.service.exception;

public class PermissionException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public PermissionException(String message) {
		super(message);
	}
}
