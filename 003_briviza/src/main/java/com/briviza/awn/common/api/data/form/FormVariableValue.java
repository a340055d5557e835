package com.briviza.awn.common.api.data.form;

import java.io.Serializable;

/**
 * One value of a form variable, as sent by the server.
 */
public class FormVariableValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The value. */
    private final String value;

    public FormVariableValue(final String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
