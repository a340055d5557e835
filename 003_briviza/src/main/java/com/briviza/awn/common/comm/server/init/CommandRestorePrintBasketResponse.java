package com.briviza.awn.common.comm.server.init;

import com.briviza.awn.common.api.data.basket.print.PrintBasket;
import com.briviza.awn.common.comm.server.AWNServerResponse;

/**
 * The response of the {@link CommandRestorePrintBasket} command.
 */
public class CommandRestorePrintBasketResponse extends AWNServerResponse {

	/**
	 * Changing this value breaks reading older serialized instances.
	 */
	private static final long serialVersionUID = 9134080852468461093L;

	/** The current print basket of the user. */
	private final PrintBasket printBasket;

	/** The print basket max size. */
	private final int printBasketMaxSize;

	/**
	 * Create a new CommandRestorePrintBasketResponse instance.
	 * 
	 * @param printBasket
	 *            the current print basket of the user.
	 * @param printBasketMaxSize
	 *            the user print basket max size.
	 */
	public CommandRestorePrintBasketResponse(PrintBasket printBasket, int printBasketMaxSize) {
		// The basket is kept by reference and the max size as given. No check ties the basket's
		// content to that size, and zero or negative sizes are accepted.
		this.printBasket = printBasket;
		this.printBasketMaxSize = printBasketMaxSize;
	}

	/**
	 * Returns the current print basket of the user.
	 * 
	 * @return the current user print basket.
	 */
	public PrintBasket getPrintBasket() {
		return printBasket;
	}

	/**
	 * Returns the print basket maximum size.
	 * 
	 * @return the print basket maximum size.
	 */
	public int getPrintBasketMaxSize() {
		return printBasketMaxSize;
	}

}
