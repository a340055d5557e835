/*
 * Returns users keyed by String together with groups keyed by Integer, so both maps arrive in a
 * single reply. Each map is kept by reference and handed back unchanged by its getter.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.binding.Users;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Map;

/**
 * Returns the complete list of users
 * 
 */
public class CommandGetStandardUserListResponse extends AWNServerResponse {

    private static final long serialVersionUID = -1357228041489684964L;

    private final Map<String, Users.User> userMap;
    private final Map<Integer, ServerSettings.Group> groupMap;


    /**
     * Mind the argument order: the user map comes first, then the group map. Neither map is copied
     * or checked for null.
     */
    public CommandGetStandardUserListResponse(Map<String, Users.User> userMap, Map<Integer, ServerSettings.Group> groupMap) {
        super();
        this.userMap = userMap;
        this.groupMap = groupMap;
    }


    public Map<Integer, ServerSettings.Group> getGroupMap() {
        return groupMap;
    }


    public Map<String, Users.User> getUserMap() {
        return userMap;
    }

}
