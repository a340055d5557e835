/*
 * Form command that takes no form identifier.
 */
package com.briviza.awn.common.comm.server.form;

public class CommandFormHighlightRelease extends CommandForm<CommandFormHighlightReleaseResponse> {

	private static final long serialVersionUID = 2943948695936001982L;

	public CommandFormHighlightRelease() {
		// Passes null as the form identifier, so getFormId always returns null here.
		super(null);
	}
}
