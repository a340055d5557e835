/*
 * Node subtype for a whole XML document, with no fields of its own.
 */
package com.briviza.awn.common.api.data.xml;

public class Document extends Node
{
    private static final long serialVersionUID = -4547835086214178732L;
}
