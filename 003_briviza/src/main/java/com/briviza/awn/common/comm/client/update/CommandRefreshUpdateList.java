package com.briviza.awn.common.comm.client.update;

import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * A update status command from the server to the client
 * This commands indicates no attribute as this will be enough to tell the client the list have to be refreshed
 *
 */
public class CommandRefreshUpdateList extends AWNClientCommand {
	
	/**
	 * Same value as CommandProgress, which is allowed because the value is checked per class.
	 */
	private static final long serialVersionUID = 6806898350335306789L;
}
