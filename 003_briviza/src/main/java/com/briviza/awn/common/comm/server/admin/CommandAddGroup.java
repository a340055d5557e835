/*
 * Light server command that carries one ServerSettings.Group, fixed at construction. Its reply is
 * an empty response that holds only the error status.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

public class CommandAddGroup extends AWNLightServerCommand{

	private static final long serialVersionUID = 1255291112427871022L;
	private final ServerSettings.Group group;

	public CommandAddGroup(ServerSettings.Group group) {
		this.group = group;
	}

	public ServerSettings.Group getGroup() {
		return group;
	}
}
