package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for modification-criticity.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="modification-criticity">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="HIGH" />
 *     <enumeration value="MEDIUM" />
 *     <enumeration value="LOW" />
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "modification-criticity")
@XmlEnum
public enum ModificationCriticity
{
	/**
	 * The constant names are the XML literals, so renaming one changes the value on the wire.
	 */
	HIGH, MEDIUM, LOW;

	public String value()
	{
		return name();
	}

	/**
	 * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
	 * NullPointerException for null.
	 */
	public static ModificationCriticity fromValue(String v)
	{
		return valueOf(v);
	}
}
