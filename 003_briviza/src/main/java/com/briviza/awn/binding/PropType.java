package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for prop-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="prop-type">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="TEXT" />
 *     <enumeration value="BOOLEAN" />
 *     <enumeration value="INTEGER" />
 *     <enumeration value="FLOAT" />
 *     <enumeration value="ENUMERATE" />
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "prop-type")
@XmlEnum
public enum PropType
{
	/**
	 * The constant names are the XML literals, so renaming one changes the value written and
	 * accepted.
	 */
	TEXT, BOOLEAN, INTEGER, FLOAT, ENUMERATE;

	public String value()
	{
		return name();
	}

	/**
	 * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
	 * NullPointerException for null.
	 */
	public static PropType fromValue(String v)
	{
		return valueOf(v);
	}
}
