package com.briviza.awn.common.api.data.group;

/**
 * A restriction on a group (part of implementation of the permission system).
 * 
 * 
 */
public enum RestrictionType {

    /** Types of restrictions. */
    AUTHORIZED, FORBIDDEN;

}
