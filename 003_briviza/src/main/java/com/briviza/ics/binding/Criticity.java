/*
 * Binds the XML criticity type to three levels written by constant name.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Available criticity values
 */
@XmlType(name = "criticity")
@XmlEnum
public enum Criticity {

	HIGH,
	MEDIUM,
	LOW;

	public String value() {
		return name();
	}

	/**
	 * Unknown or differently cased text throws IllegalArgumentException.
	 */
	public static Criticity fromValue(String v) {
		return valueOf(v);
	}

}
