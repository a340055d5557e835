package com.briviza.pdom.configuration.enums;

/**
 * This enumerations contains the allowed language (EN and FR).<br>
 * The possibilities are :
 * 
 * <ul>
 * <li>en
 * <li>fr
 * </ul>
 * 
 */
public enum ELanguage {
    ENGLISH("en"), FRENCH("fr");

    /**
     * Only the exact string "fr" gives FRENCH. Null, "FR" or any other value falls back to
     * ENGLISH.
     */
    public static final ELanguage toEnum(final String theStringValue) {
        ELanguage language = ENGLISH;
        if (FRENCH.toString().equals(theStringValue)) {
            language = FRENCH;
        }
        return language;
    }

    private String value;

    /**
     * Constructor
     * 
     * @param theValue
     *            string value
     */
    private ELanguage(final String theValue) {
        value = theValue;
    }

    /**
     * String representation
     */
    @Override
    public String toString() {
        return value;
    }

}
