/*
 * Wraps one string as a serializable update identifier. Two instances are equal, and hash alike,
 * exactly when their strings are equal, with null equal only to null, so it can key hash maps and
 * sets.
 */
package com.briviza.awn.common.api.data.update;

import java.io.Serializable;

/**
 * Update identifier
 */
public class AWNUpdateIdentifier implements Serializable {
    
    private static final long serialVersionUID = -53867905194106104L;
    
    /* Identifier */
    private final String identifier;
    
    /**
     * Create an identifier
     * 
     * @param identifier
     *            the identifier
     */
    public AWNUpdateIdentifier(final String identifier) {
        super();
        this.identifier = identifier;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a base instance, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AWNUpdateIdentifier other = (AWNUpdateIdentifier) obj;
        if (identifier == null) {
            if (other.identifier != null) {
                return false;
            }
        } else {
            if (!identifier.equals(other.identifier)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Retrieve the identifier of the update
     * 
     * @return the identifier of the update
     */
    public String getIdentifier() {
        return identifier;
    }
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For the identifier "a" (hash 97) this gives 31*1+97 = 128, and a null identifier gives
        // 31.
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }
    
    @Override
    public String toString() {
        // Returns the raw identifier, so the result is null when the identifier is.
        return identifier;
    }
    
    
}
