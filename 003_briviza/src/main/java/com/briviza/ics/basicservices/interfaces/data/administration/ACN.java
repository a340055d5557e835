/*
 * Holds a single string value, fixed in the constructor and returned unchanged by its getter.
 */
package com.briviza.ics.basicservices.interfaces.data.administration;

/**
 * Aircraft Custom Number
 */
public class ACN {
    private final String value;

    public ACN(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
