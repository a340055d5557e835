/*
 * Light command that carries one boolean, connected, fixed at construction and read through
 * isConnected. Because it is a primitive, it is always either true or false and never null.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandSetCurrentUserInAdminDialog extends AWNLightServerCommand {

    private static final long serialVersionUID = 4076829795817739832L;

    private final boolean connected;

    public CommandSetCurrentUserInAdminDialog( final boolean connected ) {
        this.connected = connected;
    }

    /**
     * @return the connected
     */
    public boolean isConnected() {
        return this.connected;
    }

}
