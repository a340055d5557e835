/*
 * Response that holds one user principal name string. It is fixed at construction and returned as
 * is by its getter, and a null argument is stored unchanged.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetUserPrincipalNameResponse extends AWNServerResponse {

    private static final long serialVersionUID = 8333943307044284027L;

    private final String userPrincipalName;

    public CommandGetUserPrincipalNameResponse( final String userPrincipalName ) {

        this.userPrincipalName = userPrincipalName;
    }

    public String getUserPrincipalName() {
        return this.userPrincipalName;
    }

}
