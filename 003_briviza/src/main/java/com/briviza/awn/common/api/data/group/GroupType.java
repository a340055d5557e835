package com.briviza.awn.common.api.data.group;

/**
 * Type of groups. Groups have types according to type of administration. It can belong to the administrators, the guests or can
 * be a standard group.
 * 
 */
public enum GroupType {

    /** Types of groups. */
    STANDARD, GUEST, ADMIN;

}
