/*
 * Request that sends a PrintBasket to the server and is typed to receive a
 * CommandPrintBasketResponse; the basket is set once in the constructor and only read afterwards.
 */
package com.briviza.awn.common.comm.server.printBasket;

import com.briviza.awn.common.api.data.basket.print.PrintBasket;
import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * The Class CommandPrintBasket.
 *
 */
public class CommandPrintBasket extends
		AWNServerCommand<CommandPrintBasketResponse> {

	private static final long serialVersionUID = 2303818485809377284L;
	
	private final PrintBasket printBasket;

	public CommandPrintBasket(PrintBasket printBasket) {
		this.printBasket = printBasket;
	}

	/**
	 * @return the printBasket
	 */
	public PrintBasket getPrintBasket() {
		return printBasket;
	}
}
