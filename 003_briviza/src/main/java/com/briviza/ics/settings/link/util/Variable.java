package com.briviza.ics.settings.link.util;

/**
 * A name and a value handed to the link functions by the stylesheets (link variables, properties,
 * decorations).
 */
public class Variable {

    private final String name;

    private final String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
