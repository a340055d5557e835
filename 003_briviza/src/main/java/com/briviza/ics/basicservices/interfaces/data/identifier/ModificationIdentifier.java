package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a modification of an update.
 */
public class ModificationIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public ModificationIdentifier(String identifier) {
        super(identifier);
    }
}
