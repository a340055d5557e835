/*
 * Lists three event kinds: element start, element end and character data.
 */
package com.briviza.rtfutils.fo.transformer.util;

public enum StateEvent {
    startElement, endElement, characters;
}
