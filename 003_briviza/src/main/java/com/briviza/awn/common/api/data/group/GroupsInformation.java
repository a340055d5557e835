package com.briviza.awn.common.api.data.group;

import java.io.Serializable;
import java.util.List;

/**
 * Information of the groups to be edited, with the errors met while building it.
 * 
 */
public class GroupsInformation implements Serializable {

    private static final long serialVersionUID = 7239675279163333071L;

    /** The list of the groups to be edited. */
    private List<CompleteGroupInfo> completeGroupInfoList;

    /** Errors while building the groups information. */
    private List<String> groupsError;

    /**
     * Constructor of the class.
     * @param completeGroupInfoList information of the groups to be edited
     * @param groupsError Errors while building the groups information
     */
    public GroupsInformation(final List<CompleteGroupInfo> completeGroupInfoList, final List<String> groupsError) {

        // Both lists are stored as given, not copied, so later changes by the caller show through
        // here. Either may be null.
        setCompleteGroupInfoList(completeGroupInfoList);
        setGroupsError(groupsError);
    }

    /**
     * @return the completeGroupInfoList
     */
    public List<CompleteGroupInfo> getCompleteGroupInfoList() {
        return this.completeGroupInfoList;
    }

    /**
     * @return the groupsError
     */
    public List<String> getGroupsError() {
        // Returns the stored list itself, which is null if null was passed in.
        return this.groupsError;
    }

    /**
     * @param completeGroupInfoList the completeGroupInfoList to set
     */
    public void setCompleteGroupInfoList(final List<CompleteGroupInfo> completeGroupInfoList) {
        this.completeGroupInfoList = completeGroupInfoList;
    }

    /**
     * @param groupsError the groupsError to set
     */
    public void setGroupsError(final List<String> groupsError) {
        this.groupsError = groupsError;
    }

}
