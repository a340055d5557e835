/*
 * Light command that carries one ServerSettings.Group object. The object is set once in the
 * constructor and returned unchanged by getGroup, with no null check.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.ServerSettings.Group;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandRemoveGroup extends AWNLightServerCommand {

    private static final long serialVersionUID = 4631550716276499861L;

    private final Group group;

    public CommandRemoveGroup( final Group group ) {

        this.group = group;
    }

    public Group getGroup() {
        return this.group;
    }
}
