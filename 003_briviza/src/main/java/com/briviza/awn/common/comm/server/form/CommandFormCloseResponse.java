package com.briviza.awn.common.comm.server.form;

/**
 * Response to a CommandFormClose, there is no data.
 *
 */
public class CommandFormCloseResponse extends CommandFormResponse {
	/**
	 * Fixed serial id; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 2608271148114770938L;
}
