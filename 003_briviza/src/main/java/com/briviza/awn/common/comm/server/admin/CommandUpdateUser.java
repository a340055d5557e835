/*
 * Light command that carries a Users.User together with a list of GroupId values. Both are set
 * once in the constructor and returned as the same references by getUser and getGroups, with no
 * null check on either.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.GroupId;
import com.briviza.awn.binding.Users.User;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

public class CommandUpdateUser extends AWNLightServerCommand {

    private static final long serialVersionUID = 4643296471941985361L;

    private final User user;
    private final List<GroupId> groups;

    public CommandUpdateUser( final User user, final List<GroupId> groups ) {

        this.user = user;
        this.groups = groups;
    }

    public List<GroupId> getGroups() {
        return this.groups;
    }

    public User getUser() {
        return this.user;
    }
}
