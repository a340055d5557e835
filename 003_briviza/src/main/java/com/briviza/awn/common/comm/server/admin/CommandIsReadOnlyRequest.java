/*
 * Request with no fields of its own, parameterised with CommandIsReadOnlyResponse as its response
 * type.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandIsReadOnlyRequest extends AWNServerCommand<CommandIsReadOnlyResponse> {
    private static final long serialVersionUID = 410763151827712822L;
}
