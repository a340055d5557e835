package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for modification-status.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="modification-status">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="SUCCESS" />
 *     <enumeration value="ERROR" />
 *     <enumeration value="WARNING" />
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "modification-status")
@XmlEnum
public enum ModificationStatus
{
	/**
	 * The constant names are the XML literals, so renaming one changes the value on the wire.
	 */
	SUCCESS, ERROR, WARNING;

	public String value()
	{
		return name();
	}

	/**
	 * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
	 * NullPointerException for null.
	 */
	public static ModificationStatus fromValue(String v)
	{
		return valueOf(v);
	}
}
