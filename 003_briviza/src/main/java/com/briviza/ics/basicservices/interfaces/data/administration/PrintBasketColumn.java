package com.briviza.ics.basicservices.interfaces.data.administration;

import java.io.Serializable;

/**
 * One column of a print basket entry: its title and its value for the entry.
 */
public class PrintBasketColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;

    private final String value;

    public PrintBasketColumn(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
