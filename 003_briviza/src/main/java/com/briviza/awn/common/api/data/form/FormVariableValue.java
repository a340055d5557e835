package com.briviza.awn.common.api.data.form;

import java.io.Serializable;

/**
 * One value of a form variable, as sent by the server.
 */
public class FormVariableValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The title shown for the value. */
    private final String title;

    /** The value. */
    private final String value;

    public FormVariableValue(final String title, final String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return this.title;
    }

    public String getValue() {
        return this.value;
    }
}
