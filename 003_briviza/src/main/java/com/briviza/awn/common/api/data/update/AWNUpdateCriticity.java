package com.briviza.awn.common.api.data.update;

/**
 * Criticity of publication update
 * 
 */
public enum AWNUpdateCriticity {
    
    /**
     * Declaration order runs from highest to lowest criticity.
     */
    HIGH, // High criticity
    MEDIUM, // Medium criticity
    LOW // low criticity
}
