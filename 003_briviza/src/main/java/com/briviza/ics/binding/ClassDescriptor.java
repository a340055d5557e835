package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type class-descriptor in the types namespace. It has a required class-name attribute and
 * any number of attr child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "class-descriptor", namespace = "urn:airbus-adoc:types", propOrder = { "attr" })
public class ClassDescriptor {

	// No @XmlElement, so each child element is named attr, after the field.
	protected List<ClassDescriptor.Attr> attr;
	@XmlAttribute(name = "class-name", required = true)
	protected String className;

	/**
	 * Gets the value of the attr property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object. This is why there
	 * is not a <CODE>set</CODE> method for the attr property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getAttr().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Attr }
	 * 
	 * 
	 */
	public List<ClassDescriptor.Attr> getAttr() {
		// Lazily created; an absent attr list reads as empty, never null.
		if (attr == null) {
			attr = new ArrayList<ClassDescriptor.Attr>();
		}
		return this.attr;
	}

	/**
	 * Gets the value of the className property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Sets the value of the className property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClassName(String value) {
		this.className = value;
	}

	// Each attr element carries one required value attribute and no content.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Attr {

		@XmlAttribute(required = true)
		protected String value;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

	}

}
