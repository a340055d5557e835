package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a consultation context of a publication.
 */
public class ConsultationContextIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public ConsultationContextIdentifier(String identifier) {
        super(identifier);
    }
}
