package com.briviza.awn.common.comm.server.form;

/**
 * public class representing the command sent to the server when closing the result of a form.
 *
 */
public class CommandFormResultClose extends CommandForm<CommandFormResultCloseResponse>{


	private static final long serialVersionUID = 2789821329142718703L;

	/**
	 * The form id is passed through unchecked; the reply carries only the inherited state.
	 */
	public CommandFormResultClose(String formId) {
		super(formId);
	}
}
