package com.briviza.ics.basicservices.interfaces.exception;

import java.io.Serializable;

/**
 * The text of an error: what happened and what can be done about it.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String description;

    private final String solution;

    public Message(String description, String solution) {
        this.description = description;
        this.solution = solution;
    }

    public String getDescription() {
        return description;
    }

    public String getSolution() {
        return solution;
    }

    @Override
    public String toString() {
        return solution == null ? String.valueOf(description) : description + " " + solution;
    }
}
