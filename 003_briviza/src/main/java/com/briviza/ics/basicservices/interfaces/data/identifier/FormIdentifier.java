/*
 * Wraps a form's string key; equals and hashCode come from StringIdentifier, comparing class and
 * text.
 */
package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies a search form.
 */
public class FormIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public FormIdentifier(String identifier) {
        super(identifier);
    }
}
