/*
 * Form command for one form identifier that carries one extra flag.
 */
package com.briviza.awn.common.comm.server.form;

public class CommandFormInit extends CommandForm<CommandFormInitResponse> {

	private static final long serialVersionUID = 7947919725356285188L;

	/**
	 * False until setIsGetPossibleValues changes it, since the constructor never sets it.
	 */
	private boolean isGetPossibleValues;

	public CommandFormInit(String formId) {
		super(formId);
	}

	public boolean isGetPossibleValues() {
		return isGetPossibleValues;
	}

	public void setIsGetPossibleValues(boolean isGetPossibleValues) {
		this.isGetPossibleValues = isGetPossibleValues;
	}
}
