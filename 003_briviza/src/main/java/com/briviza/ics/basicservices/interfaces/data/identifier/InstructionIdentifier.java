package com.briviza.ics.basicservices.interfaces.data.identifier;

/**
 * Identifies an instruction of a modification.
 */
public class InstructionIdentifier extends StringIdentifier {

    private static final long serialVersionUID = 1L;

    public InstructionIdentifier(String identifier) {
        super(identifier);
    }
}
