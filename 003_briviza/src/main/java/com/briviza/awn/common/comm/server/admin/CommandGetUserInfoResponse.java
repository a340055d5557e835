/*
 * Returns a user with that user's groups and a company code, plus two flags derived from the group
 * list. The flags are computed once in the constructor through GroupUtils and cached. Later
 * changes to the groups list are therefore not reflected in isAdministrator or isGuest.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.binding.Users;
import com.briviza.awn.common.comm.server.AWNServerResponse;
import com.briviza.awn.common.util.GroupUtils;

import java.util.List;

/**
 * Get user info Response
 * 
 * 
 */
public class CommandGetUserInfoResponse extends AWNServerResponse {

	private static final long serialVersionUID = 4557643134846665292L;

	private final List<ServerSettings.Group> groups;
	private final Users.User user;
	private final boolean isAdministrator;
	private final boolean isGuest;
	private final String userCompanyCode;

	public CommandGetUserInfoResponse(Users.User user, List<ServerSettings.Group> groups, String userCompanyCode) {
		super();
		this.user = user;
		this.groups = groups;
		// Computed here rather than on each getter call. If groups is null, the outcome depends on
		// how GroupUtils handles null.
		this.isAdministrator = GroupUtils.isAdministrator(groups);
		this.isGuest = GroupUtils.isGuest(groups);
		this.userCompanyCode = userCompanyCode;
	}

	public List<ServerSettings.Group> getGroups() {
		return groups;
	}

	public Users.User getUser() {
		return user;
	}

	public String getUserCompanyCode() {
		return userCompanyCode;
	}

	/**
	 * True if the user is an administrator.
	 * 
	 * @return administrator
	 */
    public boolean isAdministrator() {
        return isAdministrator;
    }

    /**
     * True if the user is a guest.
     * 
     * @return guest
     */
	public boolean isGuest() {
		return isGuest;
	}


}
