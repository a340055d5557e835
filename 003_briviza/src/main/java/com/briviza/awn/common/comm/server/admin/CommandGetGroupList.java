/*
 * Data-free request typed to return a CommandGetGroupListResponse. It adds nothing beyond its
 * version id.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get group list
 * 
 * 
 */
public class CommandGetGroupList extends AWNServerCommand<CommandGetGroupListResponse> {

    private static final long serialVersionUID = -6684060904342312927L;

}
