/*
 * Request without parameters whose type argument ties it to CommandGetStandardUserListResponse,
 * the reply that carries users and groups.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get user list
 * 
 */
public class CommandGetStandardUserList extends AWNServerCommand<CommandGetStandardUserListResponse> {

    private static final long serialVersionUID = -6684060904342312927L;

}
