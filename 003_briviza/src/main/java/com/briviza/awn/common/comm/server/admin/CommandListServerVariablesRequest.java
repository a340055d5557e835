/*
 * Request with no fields of its own, parameterised with CommandListServerVariablesResponse as its
 * response type.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandListServerVariablesRequest extends AWNServerCommand<CommandListServerVariablesResponse> {
    private static final long serialVersionUID = 220076465739676024L;
}
