/*
 * Map key for an update: StringIdentifier hashes its text and matches only the same class.
 */
package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies an update.
 */
public class UpdateIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public UpdateIdentifier(String identifier) {
        super(identifier);
    }
}
