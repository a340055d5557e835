package com.briviza.awn.common.comm.server.form;

/**
 * Response of a CommandFormHighlightRelease, just the state.
 *
 */
public class CommandFormHighlightReleaseResponse extends CommandFormResponse {
	/**
	 * Fixed serial id; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = -7125853016130638842L;
}
