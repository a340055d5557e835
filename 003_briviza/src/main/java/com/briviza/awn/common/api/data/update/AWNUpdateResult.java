package com.briviza.awn.common.api.data.update;

/**
 * Result for publication update
 * 
 * 
 */
public enum AWNUpdateResult {
    
    /**
     * Used per instruction, per publication and for a whole update.
     */
    SUCCESS, // Update is successful
    ERROR, // Update has thrown an error
    WARNING // Update is done but with warnings (some modifications have not been done)
}
