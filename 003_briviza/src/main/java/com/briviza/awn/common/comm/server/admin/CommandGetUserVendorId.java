/*
 * Request that carries one user id string, fixed at construction and answered with
 * CommandGetUserVendorIdResponse.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerCommand;

public class CommandGetUserVendorId extends AWNServerCommand<CommandGetUserVendorIdResponse> {

    private static final long serialVersionUID = 4833949518446490273L;

    private final String userId;

    /**
     * The no-argument form stores an empty string, so getUserId does not return null on this path.
     */
    public CommandGetUserVendorId() {

        this.userId = "";
    }

    public CommandGetUserVendorId( final String userId ) {

        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

}
