/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): a form request that the form manager cannot answer.
 */
package com.briviza.awn.client.consult.api.service.exception;

public class FormManagerException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public FormManagerException(String message) {
		super(message);
	}
}
