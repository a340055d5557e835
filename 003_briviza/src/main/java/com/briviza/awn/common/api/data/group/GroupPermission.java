package com.briviza.awn.common.api.data.group;

import java.io.Serializable;

/**
 * This class contains information about permissions of a group.
 * 
 */
public class GroupPermission implements Serializable {

    private static final long serialVersionUID = -5886473955002985149L;

    /** name of the permission. */
    private final String name;

    /** Description of the permission. */
    private final String description;

    /** Says if the group has the permission or not. */
    private boolean presentInGroup;

    /**
     * Constructor of the class.
     * @param name
     * @param description
     */
    public GroupPermission(final String name, final String description) {
        this.name = name;
        this.description = description;
        // A new permission is not held by the group until setPresentInGroup(true). The name and
        // description are final.
        this.presentInGroup = false;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the presentInGroup
     */
    public boolean isPresentInGroup() {
        return this.presentInGroup;
    }

    /**
     * @param presentInGroup the presentInGroup to set
     */
    public void setPresentInGroup(final boolean presentInGroup) {
        this.presentInGroup = presentInGroup;
    }

}
