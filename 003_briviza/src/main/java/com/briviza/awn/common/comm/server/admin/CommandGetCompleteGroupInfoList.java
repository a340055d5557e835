/*
 * Parameterless request whose type argument ties it to CommandGetCompleteGroupInfoListResponse.
 * The command carries no data, so every instance asks for the same thing.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get group list with complete information
 * 
 * 
 */
public class CommandGetCompleteGroupInfoList extends AWNServerCommand<CommandGetCompleteGroupInfoListResponse> {

    private static final long serialVersionUID = -6684060904342312927L;


    public CommandGetCompleteGroupInfoList() {
        super();
    }

}
