/*
 * StringIdentifier equality also compares the class, so this never equals another identifier type
 * with equal text.
 */
package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies an attached document.
 */
public class AttachedDocumentIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public AttachedDocumentIdentifier(String identifier) {
        super(identifier);
    }
}
