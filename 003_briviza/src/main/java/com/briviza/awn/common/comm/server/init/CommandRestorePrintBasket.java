package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Command to get the client print basket.
 * 
 */
public class CommandRestorePrintBasket extends AWNServerCommand<CommandRestorePrintBasketResponse> {

	/**
	 * Has no fields. Changing this value breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = -7201461500157074456L;

}
