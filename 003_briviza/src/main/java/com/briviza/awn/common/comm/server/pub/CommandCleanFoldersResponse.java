/*
 * Reply to CommandCleanFolders that carries no data beyond its base type.
 */
package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCleanFoldersResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = 6038309277722649973L;

}
