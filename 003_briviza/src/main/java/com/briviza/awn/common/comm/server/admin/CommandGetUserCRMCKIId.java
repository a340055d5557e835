/*
 * Request for one user's id. The no-argument constructor sets userId to an empty string rather
 * than null, so getUserId does not return null on that path.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get the user CRM CKI id.
 * 
 */
public class CommandGetUserCRMCKIId extends AWNServerCommand<CommandGetUserCRMCKIIdResponse> {

    private static final long serialVersionUID = 4833949518446490273L;

    private final String userId;


    public CommandGetUserCRMCKIId() {
        super();
        this.userId = "";
    }


    public CommandGetUserCRMCKIId(String userId) {
        super();
        this.userId = userId;
    }


    public String getUserId() {
        return userId;
    }
}
