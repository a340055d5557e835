package com.briviza.awn.common.comm.server.applicability;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandSetApplicability extends AWNServerCommand<CommandSetApplicabilityResponse> {
	private static final long serialVersionUID = 220076465739676024L;
	/**
	 * False when built with the one-argument constructor. Unlike applicability it is not final, so
	 * setAll can change it after construction. applicability is kept even when this is true.
	 */
	private boolean isAll = false;
	private final String applicability;

	public CommandSetApplicability(String applicability) {
		this.applicability = applicability;
	}

	/**
	 * 
	 * @param isAll is set to true if it is a request to change to ALL applicability
	 */
	public CommandSetApplicability(boolean isAll, String applicability) {
		this.isAll = isAll;
		this.applicability = applicability;
	}

	public String getApplicability() {
		return applicability;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}

}
