package com.briviza.awn.common.api.data.document;

import java.io.Serializable;

/**
 * One (name, value) property of a publication, such as its customization or its model.
 */
public class PublicationProperty implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    private String value;

    public PublicationProperty(final String name, final String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(final String value)
    {
        this.value = value;
    }
}
