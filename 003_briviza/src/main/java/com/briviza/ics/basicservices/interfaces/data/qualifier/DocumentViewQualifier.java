package com.briviza.ics.basicservices.interfaces.data.qualifier;

/**
 * Names a document view built by the DocumentViewManager.
 */
public class DocumentViewQualifier extends Qualifier {

    private static final long serialVersionUID = 1L;

    public DocumentViewQualifier(String identifier) {
        super(identifier);
    }
}
