/*
 * Response that carries one mail string back to the caller. The value is set once in the
 * constructor and returned unchanged by getMail.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandGetUserMailResponse extends AWNServerResponse {

    private static final long serialVersionUID = 4557643134846665292L;

    private final String mail;

    public CommandGetUserMailResponse( final String mail ) {

        this.mail = mail;
    }

    public String getMail() {
        return this.mail;
    }

}
