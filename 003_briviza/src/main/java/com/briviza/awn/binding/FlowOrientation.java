/*
 * Maps flow-orientation XML values to two constants, each written as its exact Java name.
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "flow-orientation")
@XmlEnum
public enum FlowOrientation {

	HORIZONTAL, VERTICAL;

	public String value() {
		return name();
	}

	/**
	 * The match is case-sensitive; an unknown string throws IllegalArgumentException, and null
	 * throws NullPointerException.
	 */
	public static FlowOrientation fromValue(String v) {
		return valueOf(v);
	}

}
