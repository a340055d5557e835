package com.briviza.ics.basicservices.interfaces.data.administration;

/**
 * Definition of an attached document anchor.
 *
 */
public class AnchorDefinition {
    
    /** Default change type. */
    public static final ChangeType DEFAULT_CHG = ChangeType.R;
    
    /** Default anchor attribute name. */
    public static final String DEFAULT_ATTRNAME = "KEY";

    /** 
     * Type of change of the ratachment. 
     */
    public enum ChangeType {
        /** An anchor, missing on the previous version, is added to the element. */
        N, 
        /** A previous attached document comment is not available on the element. */
        D, 
        /** The Attached Document comment is related to an element which has 
         *  the same value attribute on the previous version. 
         */
        R, 
        /** The Attached Document comment is related to an element which has 
         *  another value attribute on the previous version. 
         */
        U;
    };
    
    /**
     * Key, identifier.
     */
    private final String key;
    
    /**
     * Type of the change.
     */
    private final ChangeType chg;
    
    /**
     * Name of the anchor attribute, default value is "KEY".
     */
    private final String attrName;
    
    /**
     * Pagblock number.
     */
    private final String pgblknbr;
    
    /**
     * Confcar.
     */
    private final String confcar;
    
    /**
     * Offset.
     */
    private final String offset;
    
    /**
     * Constructor.
     * @param key Key, identifier.
     * @param attrName Name of the anchor attribute, default value is "KEY".
     * @param chg Type of the change.
     * @param pgblknbr Pageblock number.
     * @param confcar Confcar.
     * @param offset Offset.
     */
    public AnchorDefinition(final String key, final String attrName, final ChangeType chg, final String pgblknbr, final String confcar, final String offset) {
        // No defaults are applied here. A null attrName or chg stays null even though
        // DEFAULT_ATTRNAME and DEFAULT_CHG exist.
        this.key = key;
        this.attrName = attrName;
        this.chg = chg;
        this.pgblknbr = pgblknbr;
        this.confcar = confcar;
        this.offset = offset;
    }
    
    /**
     * Retrieve the attrName.
     * @return the attrName
     */
    public String getAttrName() {
        return attrName;
    }

    /**
     * Retrieve the chg.
     * @return the chg
     */
    public ChangeType getChg() {
        return chg;
    }

    /**
     * Retrieve the confcar.
     * @return the confcar
     */
    public String getConfcar() {
        return confcar;
    }

    /**
     * Retrieve the key.
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Retrieve the offset.
     * @return the offset
     */
    public String getOffset() {
        return offset;
    }

    /**
     * Retrieve the pgblknbr.
     * @return the pgblknbr
     */
    public String getPgblknbr() {
        return pgblknbr;
    }

    /**
     * attrName takes no part in the hash, so definitions that differ only by attribute name
     * collide. No equals is declared, so map lookups still need the same instance.
     */
    @Override
    public int hashCode() {
        // Worked example: with only key set the hash is 31 + key.hashCode(). With key and offset
        // set it is 31 * (31 + key.hashCode()) + offset.hashCode(). Overflow wraps silently, as
        // int arithmetic does in Java.
        final int prime = 31;
        int result = 1;
        // null fields are skipped entirely, not counted as zero
        if (chg != null) {
            result = prime * result + chg.hashCode();
        }
        if (key != null) {
            result = prime * result + key.hashCode();
        }
        if (pgblknbr != null) {
            result = prime * result + pgblknbr.hashCode();
        }
        if (confcar != null) {
            result = prime * result + confcar.hashCode();
        }
        if (offset != null) {
            result = prime * result + offset.hashCode();
        }
        return result;
    }
}
