/*
 * Command for the form with the given identifier that adds nothing to CommandForm.
 */
package com.briviza.awn.common.comm.server.form;

public class CommandFormClose extends CommandForm<CommandFormCloseResponse>{

	private static final long serialVersionUID = 3524263912703286294L;

	public CommandFormClose(String formId) {
		super(formId);
	}
}
