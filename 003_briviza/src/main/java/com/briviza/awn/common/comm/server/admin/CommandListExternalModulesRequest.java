/*
 * Request with no fields of its own, parameterised with CommandListExternalModulesResponse as its
 * response type.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandListExternalModulesRequest extends AWNServerCommand<CommandListExternalModulesResponse> {
    private static final long serialVersionUID = 1249170446350459581L;
}
