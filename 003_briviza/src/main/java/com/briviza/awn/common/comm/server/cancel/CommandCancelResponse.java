package com.briviza.awn.common.comm.server.cancel;

import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * Cancel wrapper response which basically means "do not process the previous request".
 * 
 */
public class CommandCancelResponse extends AWNServerResponse {

	/**
	 * Carries no data; receiving this type is the whole answer.
	 */
	private static final long serialVersionUID = -2883153662715670169L;

}
