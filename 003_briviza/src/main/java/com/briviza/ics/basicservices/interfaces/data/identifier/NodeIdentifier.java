package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a node of a publication.
 */
public class NodeIdentifier extends AnchorIdentifier {

    private static final long serialVersionUID = 1L;

    public NodeIdentifier(String identifier) {
        super(identifier);
    }
}
