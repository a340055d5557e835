package com.briviza.awn.common.api.data.update;

/**
 * Status of updating. (Updating technical/functional)
 * 
 * 
 */
public enum PublicationUpdatingStatus {
    
    /**
     * Being a single value, this cannot report an ONLINE and an OFFLINE update at once.
     */
    NONE, // No publication is updating
    ONLINE, // ONLINE update is in progress
    OFFLINE // OFFLINE update is in progress
}
