package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a mark (bookmark or annotation).
 */
public class MarkIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public MarkIdentifier(String identifier) {
        super(identifier);
    }
}
