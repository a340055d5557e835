package com.briviza.awn.common.comm.client;

import com.briviza.awn.common.comm.AWNCommand;

/**
 * Input client command to be executed remotely by server.<br>
 * All remote AWN integration commands must extend this abstract class.
 */
public abstract class AWNClientCommand extends AWNCommand<AWNClientResponse> {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

}
