package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * A command used to delete the update files stored on the server.
 *
 */
public class CommandDeleteUpdateFiles extends AWNServerCommand<CommandDeleteUpdateFilesResponse> {

	private static final long serialVersionUID = 1L;
}
