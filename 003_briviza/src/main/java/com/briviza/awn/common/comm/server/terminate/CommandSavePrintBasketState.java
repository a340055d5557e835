package com.briviza.awn.common.comm.server.terminate;

import com.briviza.awn.common.api.data.basket.print.PrintBasket;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

/**
 * Command issued when print basket plugin is terminating to save its state.
 */
public class CommandSavePrintBasketState extends AWNLightServerCommand {

    private static final long serialVersionUID = 3796769447346669248L;

    /**
     * Unlike the other commands here, no response type is declared; the basket is kept by
     * reference.
     */
    private final PrintBasket printBasket;

    public CommandSavePrintBasketState(PrintBasket printBasket) {
        this.printBasket = printBasket;
    }

    public PrintBasket getPrintBasket() {
        return printBasket;
    }
}
