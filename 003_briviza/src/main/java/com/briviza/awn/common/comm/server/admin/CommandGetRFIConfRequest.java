/*
 * Field-less request that, by its type argument, expects a CommandGetRFIConfResponse in return.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetRFIConfRequest extends AWNServerCommand<CommandGetRFIConfResponse> {

    private static final long serialVersionUID = 9138215511168638473L;

}
