/*
 * CharacterData subtype for CDATA content taken from non-blank DOM CDATA sections.
 */
package com.briviza.awn.common.api.data.xml;

public class CDATASection extends CharacterData
{
    private static final long serialVersionUID = -4122064834969006063L;
}
