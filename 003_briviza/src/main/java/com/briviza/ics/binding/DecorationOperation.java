/*
 * Binds the decoration-operation XML type to six operations named exactly as their constants;
 * Decoration defaults to HIGHLIGHT.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Available decoration operations
 */
@XmlType(name = "decoration-operation", namespace = "urn:airbus-adoc:types")
@XmlEnum
public enum DecorationOperation {

	HIGHLIGHT,
	ZOOM,
	FRAME,
	TOCPARAM,
	WORDSEARCH,
	CLOSEVIEWER;

	public String value() {
		return name();
	}

	/**
	 * Case-sensitive; unmatched text throws IllegalArgumentException.
	 */
	public static DecorationOperation fromValue(String v) {
		return valueOf(v);
	}

}
