package com.briviza.awn.common.api.data.update;

/**
 * publication update instruction operation
 * 
 * 
 */
public enum AWNUpdateInstructionOperation {
    
    /**
     * UpdateModificationDetails records one of these for each modification.
     */
    APPEND, // add new nodes/doc/blob
    INSERT_AFTER, // insert new nodes/doc/blob after one node/doc/blob
    INSERT_BEFORE, // insert new nodes/doc/blob before one node/doc/blob
    REMOVE, // remove nodes/doc/blob
    UPDATE // update
}
