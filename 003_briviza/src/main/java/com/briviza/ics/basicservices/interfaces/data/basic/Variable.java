package com.briviza.ics.basicservices.interfaces.data.basic;

import java.io.Serializable;

/**
 * A named value (a key of a publication identifier, a form entry...). Two variables are equal when
 * their names and values are.
 */
public class Variable implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private String value;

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

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Variable)) {
            return false;
        }
        Variable other = (Variable) obj;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
