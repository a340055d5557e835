/*
 * Common base for form commands. It fixes the form identifier at construction and ties each
 * command's reply type to a CommandFormResponse subclass.
 */
package com.briviza.awn.common.comm.server.form;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public abstract class CommandForm <T extends CommandFormResponse> extends AWNServerCommand<T> {

	private static final long serialVersionUID = 1L;

	private final String formId;

	public CommandForm(String formId) {
		super();
		this.formId = formId;
	}

	public String getFormId() {
		return formId;
	}

}
