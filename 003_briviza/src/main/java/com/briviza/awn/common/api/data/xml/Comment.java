/*
 * CharacterData subtype for XML comments, whose data carries a "Comment - " prefix.
 */
package com.briviza.awn.common.api.data.xml;

public class Comment extends CharacterData
{
    private static final long serialVersionUID = -5544289122833007290L;
}
