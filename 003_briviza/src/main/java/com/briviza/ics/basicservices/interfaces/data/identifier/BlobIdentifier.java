package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a blob (binary object) of a publication.
 */
public class BlobIdentifier extends AnchorIdentifier {

    private static final long serialVersionUID = 1L;

    public BlobIdentifier(String identifier) {
        super(identifier);
    }
}
