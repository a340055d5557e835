/*
 * Light command that carries one Users.User object. The object is set once in the constructor and
 * returned unchanged by getUser, with no null check.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.Users.User;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandRemoveUser extends AWNLightServerCommand {

    private static final long serialVersionUID = -771900232188515005L;

    private final User user;

    public CommandRemoveUser( final User user ) {

        this.user = user;
    }

    public User getUser() {
        return this.user;
    }
}
