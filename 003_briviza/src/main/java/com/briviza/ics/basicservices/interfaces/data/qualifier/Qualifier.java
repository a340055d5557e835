package com.briviza.ics.basicservices.interfaces.data.qualifier;

import java.io.Serializable;

/**
 * Names an object built by a manager for later calls (a document view, a form...). Qualifiers of
 * the same class with the same identifier are equal.
 */
public class Qualifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identifier;

    public Qualifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && java.util.Objects.equals(identifier, ((Qualifier) obj).identifier);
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
