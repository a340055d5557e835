package com.briviza.awn.common.api.data.xml;

/**
 * A node holding character data: text, CDATA section, comment or processing instruction.
 */
public class CharacterData extends Node
{
    private static final long serialVersionUID = 1L;

    private String data;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }
}
