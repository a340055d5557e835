/*
 * Request with no fields of its own, parameterised with CommandGetUserPrincipalNameResponse as its
 * response type.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetUserPrincipalName extends AWNServerCommand<CommandGetUserPrincipalNameResponse> {

    private static final long serialVersionUID = -3237227119386502575L;

}
