/*
 * Returns the full group information together with default variables and default permissions. All
 * three are supplied by the constructor and read back through getters. The fields are final, but
 * the collections are stored by direct assignment. A caller that changes a returned list or map
 * therefore changes the contents of this response.
 */
package com.briviza.awn.common.comm.server.admin;

import com.briviza.awn.common.api.data.group.GroupPermission;
import com.briviza.awn.common.api.data.group.GroupVariable;
import com.briviza.awn.common.api.data.group.GroupsInformation;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.List;
import java.util.Map;

/**
 * Returns the complete list of groups
 * 
 * 
 */
public class CommandGetCompleteGroupInfoListResponse extends AWNServerResponse {

    private static final long serialVersionUID = 1569073760120604488L;

    private final GroupsInformation completeGroupInfoList;

    /**
     * Each String key maps to its own list of default group variables.
     */
    private final Map<String, List<GroupVariable>> defaultVariableMap;
    private final List<GroupPermission> defaultPermissionList;


    /**
     * Null arguments are stored as they are, and the matching getters then return null.
     */
    public CommandGetCompleteGroupInfoListResponse(GroupsInformation completeGroupInfoList,
            Map<String, List<GroupVariable>> defaultVariableMap, List<GroupPermission> defaultPermissionList) {
        super();
        this.completeGroupInfoList = completeGroupInfoList;
        this.defaultVariableMap = defaultVariableMap;
        this.defaultPermissionList = defaultPermissionList;
    }


    public GroupsInformation getCompleteGroupInfoList() {
        return completeGroupInfoList;
    }


    public List<GroupPermission> getDefaultPermissionList() {
        return defaultPermissionList;
    }


    public Map<String, List<GroupVariable>> getDefaultVariableMap() {
        return defaultVariableMap;
    }
}
