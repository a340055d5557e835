package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for application-property.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="application-property">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="CURRENT_DATE"/>
 *     &lt;enumeration value="PLATFORM"/>
 *     &lt;enumeration value="USER_ID"/>
 *     &lt;enumeration value="USER_NAME"/>
 *     &lt;enumeration value="AEDS_KEY"/>
 *     &lt;enumeration value="USER_GROUPS"/>
 *     &lt;enumeration value="USER_APPLICABILITY"/>
 *     &lt;enumeration value="PUBLICATION_SERVICE"/>
 *     &lt;enumeration value="PUBLICATION_MODEL"/>
 *     &lt;enumeration value="PUBLICATION_CUSTOMIZATION"/>
 *     &lt;enumeration value="PUBLICATION_REV_DATE"/>
 *     &lt;enumeration value="LAST_PRINT_DATE"/>
 *     &lt;enumeration value="PRINT_MERGE_PRINT_BASKET" />
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "application-property")
@XmlEnum
public enum ApplicationProperty {

	/**
	 * Constant names are the XML text. A new constant also needs a matching enumeration in the
	 * schema fragment above, or documents using it fail schema validation.
	 */
	CURRENT_DATE,
	PLATFORM,
	USER_ID,
	USER_NAME,
	AEDS_KEY,
	USER_GROUPS,
	USER_APPLICABILITY,
	PUBLICATION_SERVICE,
	PUBLICATION_MODEL,
	PUBLICATION_CUSTOMIZATION,
	PUBLICATION_REV_DATE,
	LAST_PRINT_DATE,
	PRINT_MERGE_PRINT_BASKET;

	public String value() {
		return name();
	}

	public static ApplicationProperty fromValue(String v) {
		// Throws IllegalArgumentException for any string that is not an exact constant name, and
		// NullPointerException for null.
		return valueOf(v);
	}

}
