/*
 * Request with no fields of its own, parameterised with CommandListServerParamsResponse as its
 * response type.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandListServerParamsRequest extends AWNServerCommand<CommandListServerParamsResponse> {
    private static final long serialVersionUID = 220076465739676024L;
}
