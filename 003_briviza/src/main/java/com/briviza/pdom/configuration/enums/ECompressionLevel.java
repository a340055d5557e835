/*
 * Maps each compression level to a label and an integer code and converts codes or labels back
 * into levels. Both lookups start from DEFAULT_COMPRESSION and replace it only when the input
 * matches another constant, so unknown input never fails.
 */
package com.briviza.pdom.configuration.enums;

/**
 * This enumeration represents the allowed compression levels.<br>
 * Possible levels are :
 * 
 * <ul>
 * <li>DEFAULT_COMPRESSION -> -1
 * <li>NO_COMPRESSION -> 0
 * <li>BEST_SPEED -> 1
 * <li>BEST_COMPRESSION -> 9
 * </ul>
 */
public enum ECompressionLevel {
    DEFAULT_COMPRESSION("DEFAULT_COMPRESSION", -1), NO_COMPRESSION("NO_COMPRESSION", 0), BEST_SPEED(
            "BEST_SPEED", 1), BEST_COMPRESSION("BEST_COMPRESSION", 9);

    /**
     * Any code other than 0, 1 or 9 yields DEFAULT_COMPRESSION; for example 5 maps to
     * DEFAULT_COMPRESSION, and so does -1.
     */
    public static final ECompressionLevel toEnum(final int theIntValue) {
        ECompressionLevel compressionLevel = DEFAULT_COMPRESSION;
        if (NO_COMPRESSION.toInt() == theIntValue) {
            compressionLevel = NO_COMPRESSION;
        } else if (BEST_SPEED.toInt() == theIntValue) {
            compressionLevel = BEST_SPEED;
        } else if (BEST_COMPRESSION.toInt() == theIntValue) {
            compressionLevel = BEST_COMPRESSION;
        }
        return compressionLevel;
    }

    /**
     * Matching is exact and case-sensitive against each label, and equals is called on the label,
     * so null input returns DEFAULT_COMPRESSION without throwing; "best_speed" also falls back.
     */
    public static final ECompressionLevel toEnum(final String theValue) {
        ECompressionLevel compressionLevel = DEFAULT_COMPRESSION;
        if (NO_COMPRESSION.toString().equals(theValue)) {
            compressionLevel = NO_COMPRESSION;
        } else if (BEST_SPEED.toString().equals(theValue)) {
            compressionLevel = BEST_SPEED;
        } else if (BEST_COMPRESSION.toString().equals(theValue)) {
            compressionLevel = BEST_COMPRESSION;
        }
        return compressionLevel;
    }
    private int intValue;
    private String stringValue;

    /**
     * Constructor
     * 
     * @param theStringValue
     *            string name
     * @param theIntValue
     *            associated integer value
     */
    private ECompressionLevel(final String theStringValue, final int theIntValue) {
        stringValue = theStringValue;
        intValue = theIntValue;
    }

    /**
     * Get the integer value associated.
     * 
     * @return the integer value
     */
    public int toInt() {
        return intValue;
    }

    @Override
    public String toString() {
        // Each label equals its constant's name, so toEnum(level.toString()) returns the same
        // level.
        return stringValue;
    }

}
