/*
 * Response that carries one boolean read-only flag, fixed at construction and returned by
 * isReadOnly. Because it is a primitive, it is never null.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNServerResponse;

public class CommandIsReadOnlyResponse extends AWNServerResponse {

    private static final long serialVersionUID = -6919523363112592210L;

    private final boolean readOnly;

    public CommandIsReadOnlyResponse( final boolean readOnly ) {

        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

}
