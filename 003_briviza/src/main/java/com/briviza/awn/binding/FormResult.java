package com.briviza.awn.binding;

import com.briviza.awn.binding.formresult.FormResultList;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"result", "truncated"})
@XmlRootElement(name = "form-result")
public class FormResult implements Serializable {

	private static final long serialVersionUID = 1L;
	// This may be null when the element is absent, despite required=true.
	@XmlElement(required = true)
	protected FormResultList result;
	// With no annotation, the element name is the field name "truncated". As a primitive, a
	// missing element reads as false.
	protected boolean truncated;

	/**
	 * Gets the value of the result property.
	 * 
	 * @return possible object is {@link FormResultList }
	 * 
	 */
	public FormResultList getResult() {
		return result;
	}

	/**
	 * Sets the value of the result property.
	 * 
	 * @param value
	 *            allowed object is {@link FormResultList }
	 * 
	 */
	public void setResult(FormResultList value) {
		this.result = value;
	}

	/**
	 * Gets the value of the truncated property.
	 * 
	 */
	public boolean isTruncated() {
		return truncated;
	}

	/**
	 * Sets the value of the truncated property.
	 * 
	 */
	public void setTruncated(boolean value) {
		this.truncated = value;
	}

}
