package com.briviza.awn.common.comm.server;

/**
 * A server command answered with an {@link AWNEmptyServerResponse}.
 *
 */
public abstract class AWNLightServerCommand extends AWNServerCommand<AWNEmptyServerResponse>{

	/**
	 * Subclasses only describe the request; the answer holds just the inherited error type.
	 */
	private static final long serialVersionUID = 1L;

}
