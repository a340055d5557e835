/*
 * Node subtype for an XML attribute, with no fields of its own.
 */
package com.briviza.awn.common.api.data.xml;

public class Attr extends Node
{
    private static final long serialVersionUID = 4848213289862222977L;
}
