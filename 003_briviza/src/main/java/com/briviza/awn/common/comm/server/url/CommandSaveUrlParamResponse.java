/*
 * Empty reply to CommandSaveUrlParam: it holds no data of its own, so receiving it is the whole
 * result.
 */
package com.briviza.awn.common.comm.server.url;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandSaveUrlParamResponse extends AWNServerResponse {
	
	private static final long serialVersionUID = -6647973139158838688L;

	// =========================== CONSTRUCTORS ============================

	public CommandSaveUrlParamResponse() {
	}

}
