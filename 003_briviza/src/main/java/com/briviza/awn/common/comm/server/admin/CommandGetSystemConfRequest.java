/*
 * Field-less request typed to receive a CommandGetSystemConfResponse, which holds the system
 * configuration.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetSystemConfRequest extends AWNServerCommand<CommandGetSystemConfResponse> {

    private static final long serialVersionUID = 410763151827712822L;

}
