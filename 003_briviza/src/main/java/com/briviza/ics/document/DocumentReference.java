package com.briviza.ics.document;

/**
 * A document of a container, as the data settings name it, with its markup type.
 */
public class DocumentReference {

    /**
     * Markup of a document.
     */
    public enum DocumentType {
        XML, SGML
    }

    private final String name;

    private final DocumentType type;

    public DocumentReference(String name, DocumentType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DocumentType getType() {
        return type;
    }
}
