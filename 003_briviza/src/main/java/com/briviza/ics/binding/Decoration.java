package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type decoration in the types namespace. It has a required object attribute and an optional
 * operation attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "decoration", namespace = "urn:airbus-adoc:types")
public class Decoration {

	/**
	 * Null when absent, so marshalling omits it while the getter reports HIGHLIGHT.
	 */
	@XmlAttribute
	protected DecorationOperation operation;
	@XmlAttribute(required = true)
	protected String object;

	/**
	 * Gets the value of the operation property, {@link DecorationOperation#HIGHLIGHT}
	 * when not set.
	 * 
	 * @return possible object is {@link DecorationOperation }
	 * 
	 */
	public DecorationOperation getOperation() {
		// setOperation(null) brings back the HIGHLIGHT default.
		if (operation == null) {
			return DecorationOperation.HIGHLIGHT;
		} else {
			return operation;
		}
	}

	/**
	 * Sets the value of the operation property.
	 * 
	 * @param value
	 *            allowed object is {@link DecorationOperation }
	 * 
	 */
	public void setOperation(DecorationOperation value) {
		this.operation = value;
	}

	/**
	 * Gets the value of the object property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObject() {
		return object;
	}

	/**
	 * Sets the value of the object property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObject(String value) {
		this.object = value;
	}

}
