/*
 * CharacterData subtype for non-blank text content taken from DOM text nodes.
 */
package com.briviza.awn.common.api.data.xml;

public class Text extends CharacterData
{
    private static final long serialVersionUID = -5544289122833007289L;
}
