/*
 * Answer to a group-list request: a map from Integer keys to group settings. The map is stored as
 * given and returned by the same reference.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.binding.ServerSettings;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Map;

/**
 * Returns the complete list of groups
 * 
 * 
 */
public class CommandGetGroupListResponse extends AWNServerResponse {

    private static final long serialVersionUID = -1357228041489684964L;

    /**
     * Keys are Integers; what they identify is decided by the code that fills the map.
     */
    private final Map<Integer, ServerSettings.Group> groupMap;


    public CommandGetGroupListResponse(Map<Integer, ServerSettings.Group> groupMap) {
        super();
        this.groupMap = groupMap;
    }


    public Map<Integer, ServerSettings.Group> getGroupMap() {
        return groupMap;
    }

}
