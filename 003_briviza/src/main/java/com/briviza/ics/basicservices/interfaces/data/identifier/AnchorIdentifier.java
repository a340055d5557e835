package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies what a mark or an attachment is anchored on: a node or a blob.
 */
public abstract class AnchorIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    protected AnchorIdentifier(String identifier) {
        super(identifier);
    }
}
