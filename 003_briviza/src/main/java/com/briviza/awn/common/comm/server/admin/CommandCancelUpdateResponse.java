/*
 * Reply to CommandCancelUpdate that carries only the inherited error status.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandCancelUpdateResponse extends AWNServerResponse {
	private static final long serialVersionUID = 1L;

}
