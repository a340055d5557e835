package com.briviza.awn.common.api.data.variable.types;

import java.io.Serializable;

/**
 * One allowed value of an enumerated variable type. Two enumerates with the same value are equal.
 */
public class VariableEnumerate implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String value;

    public VariableEnumerate(final String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return this.value;
    }

    @Override
    public boolean equals(final Object object)
    {
        return (object instanceof VariableEnumerate) && String.valueOf(this.value).equals(String.valueOf(((VariableEnumerate) object).value));
    }

    @Override
    public int hashCode()
    {
        return String.valueOf(this.value).hashCode();
    }
}
