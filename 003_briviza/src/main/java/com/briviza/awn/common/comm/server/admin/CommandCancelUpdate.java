/*
 * Server command with no fields that is answered by a CommandCancelUpdateResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandCancelUpdate extends AWNServerCommand<CommandCancelUpdateResponse>{
	private static final long serialVersionUID = 1L;

}
