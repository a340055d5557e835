/*
 * Node subtype for an XML element, with no fields of its own.
 */
package com.briviza.awn.common.api.data.xml;

public class Element extends Node
{
    private static final long serialVersionUID = -114128898579061460L;
}
