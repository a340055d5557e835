/*
 * Light command that carries one Users.User object, fixed at construction and returned by getUser.
 * It holds no password value, only the user.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.Users.User;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandResetUserPassword extends AWNLightServerCommand {
    private static final long serialVersionUID = 5014749842899937348L;
    private final User user;

    public CommandResetUserPassword( final User user ) {

        this.user = user;

    }

    public User getUser() {
        return this.user;
    }
}
