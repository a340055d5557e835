package com.briviza.awn.common.api.data.group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Complete information about a group: its variables, permissions and restrictions.
 * 
 */
public class CompleteGroupInfo implements Serializable {

    private static final long serialVersionUID = 7239675279163333071L;

    /** The id of the group. */
    private int groupId;

    /** The name of the group. */
    private String name;

    /**
     * List of permissions of the group. A permission has a name, a description and whether the group have the permission in
     * question or not.
     */
    private final List<GroupPermission> globalPermissionList;

    /** Map that contains by category all the variables of the group. */
    private final Map<String, List<GroupVariable>> variableByCategoryMap;

    /** List the restrictions associated to the group. */
    private final List<PublicationRestriction> publicationRestrictionList;

    /**
     * Type of the group according to type of administration. It can belong to the administrators, the guests or can be a standard
     * group.
     */
    private GroupType groupType;

    /** If the content of the group was modified. */
    private boolean modified;

    /**
     * Constructor of the class.
     */
    public CompleteGroupInfo(final String name, final int groupId) {

        // A new group starts unmodified, of STANDARD type, with empty permission, variable and
        // restriction collections.
        this.name = name;
        this.groupId = groupId;
        this.modified = false;
        this.groupType = GroupType.STANDARD;
        // These collection fields are final and have no setters, so callers fill them through the
        // getters.
        this.variableByCategoryMap = new HashMap<String, List<GroupVariable>>();
        this.globalPermissionList = new ArrayList<GroupPermission>();
        this.publicationRestrictionList = new ArrayList<PublicationRestriction>();
    }

    /**
     * @return the globalPermissionList
     */
    public List<GroupPermission> getGlobalPermissionList() {
        // Returns the live list, so additions made by the caller become part of this group.
        return this.globalPermissionList;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public GroupType getGroupType() {
        return this.groupType;
    }

    public String getName() {
        return this.name;
    }

    /**
     * @return the publicationRestrictionList
     */
    public List<PublicationRestriction> getPublicationRestrictionList() {
        return this.publicationRestrictionList;
    }

    /**
     * @return the variableByCategoryMap
     */
    public Map<String, List<GroupVariable>> getVariableByCategoryMap() {
        // Returns the live HashMap, whose category iteration order is not defined.
        return this.variableByCategoryMap;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(final int groupId) {
        this.groupId = groupId;
    }

    /**
     * @param groupType the groupType to set
     */
    public void setGroupType(final GroupType groupType) {
        this.groupType = groupType;
    }

    /**
     * The other setters never change this flag, and the collections can be edited without touching
     * it.
     */
    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    public void setName(final String name) {
        this.name = name;
    }

}
