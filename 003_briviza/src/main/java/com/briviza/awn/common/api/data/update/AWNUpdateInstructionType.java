package com.briviza.awn.common.api.data.update;

/**
 * Type of publication update instruction type
 * 
 * 
 */
public enum AWNUpdateInstructionType {
    
    /**
     * Paired with the operation in UpdateModificationDetails; BLOB entries also carry a mime type.
     */
    NODE, // operation on a node
    BLOB, // operation on a blob (media file)
    DOCUMENT // operation on a document
}
