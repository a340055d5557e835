package com.briviza.awn.common.comm.client.print;

import com.briviza.awn.common.comm.client.AWNClientCommand;

/**
 * Class corresponding to a print end event.
 *
 */
public class FirePrintEndListenerRequest extends AWNClientCommand {

    /**
     * This class carries no data, so its type alone signals the end of the print.
     */
    private static final long serialVersionUID = 3345017805477016878L;


}
