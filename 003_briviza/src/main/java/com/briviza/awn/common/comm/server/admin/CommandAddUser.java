/*
 * Light server command that carries a Users.User and a list of GroupId values. Both references are
 * stored as given, so later changes to the caller's list show through getGroups.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.GroupId;
import com.briviza.awn.binding.Users;
import com.briviza.awn.common.comm.server.AWNLightServerCommand;

import java.util.List;

public class CommandAddUser extends AWNLightServerCommand{

	private static final long serialVersionUID = -6867525859286323728L;
	private final Users.User user;
	private final List<GroupId> groups;

	public CommandAddUser(Users.User user, List<GroupId> groups) {
		this.user = user;
		this.groups = groups;
	}

	public List<GroupId> getGroups() {
		return groups;
	}

	public Users.User getUser() {
		return user;
	}
}
