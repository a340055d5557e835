/*
 * CharacterData subtype for processing instructions, labelled in its data by target name.
 */
package com.briviza.awn.common.api.data.xml;

public class ProcessingInstruction extends CharacterData
{
    private static final long serialVersionUID = -5544289122833007291L;
}
