package com.briviza.ics.basicservices.interfaces.data.qualifier;

/**
 * Names a form built by the FormManager.
 */
public class FormQualifier extends Qualifier {

    private static final long serialVersionUID = 1L;

    public FormQualifier(String identifier) {
        super(identifier);
    }
}
