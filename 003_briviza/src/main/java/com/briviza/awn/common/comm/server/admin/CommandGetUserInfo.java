/*
 * Asks for information about a user. The no-argument form stores an empty userId instead of null.
 * The reply type, CommandGetUserInfoResponse, carries the user, the user's groups and two role
 * flags.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

/**
 * Get user info.
 * 
 * 
 */
public class CommandGetUserInfo extends AWNServerCommand<CommandGetUserInfoResponse> {

    private static final long serialVersionUID = 4833949518446490273L;

    private final String userId;


    public CommandGetUserInfo() {
        super();
        this.userId = "";
    }


    public CommandGetUserInfo(String userId) {
        super();
        this.userId = userId;
    }


    public String getUserId() {
        return userId;
    }
}
