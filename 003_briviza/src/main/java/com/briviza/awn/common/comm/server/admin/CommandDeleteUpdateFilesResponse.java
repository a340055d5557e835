package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response to a {@link CommandDeleteUpdateFiles}.
 *
 */
public class CommandDeleteUpdateFilesResponse extends AWNServerResponse {

	private static final long serialVersionUID = 1L;
}
