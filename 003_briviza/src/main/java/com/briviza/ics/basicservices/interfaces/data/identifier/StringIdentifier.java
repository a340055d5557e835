package com.briviza.ics.basicservices.interfaces.data.identifier;

import java.io.Serializable;

/**
 * An identifier made of one string. Identifiers of the same class with the same string are equal,
 * so they serve as map keys.
 */
abstract class StringIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identifier;

    StringIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && java.util.Objects.equals(identifier, ((StringIdentifier) obj).identifier);
    }

    @Override
    public int hashCode() {
        return identifier == null ? 0 : identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier;
    }
}
