package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for check-box complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="check-box">
 *   &lt;complexContent>
 *     &lt;extension base="form-input">
 *       &lt;attribute name="text" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="def-val" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "check-box")
public class CheckBox extends FormInput implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * text is a required attribute in the schema. setText still accepts null.
	 */
	@XmlAttribute(required = true)
	protected String text;
	/**
	 * Null means the attribute was absent, and isDefVal then returns the schema default of true.
	 */
	@XmlAttribute(name = "def-val")
	protected Boolean defVal;

	/**
	 * Gets the value of the text property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the value of the text property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets the value of the defVal property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isDefVal() {
		// Absent and explicitly true read the same through this getter.
		if (defVal == null) {
			return true;
		} else {
			return defVal;
		}
	}

	/**
	 * Sets the value of the defVal property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDefVal(Boolean value) {
		// Passing null brings back the default of true and leaves the attribute out when
		// marshalled.
		this.defVal = value;
	}

}
