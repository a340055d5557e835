package com.briviza.awn.binding;

import com.briviza.ang.generic.Document;
import com.briviza.ang.generic.PubDescriptor;
import com.briviza.awn.binding.applicability.AwnApplicabilityItems;
import com.briviza.awn.binding.consultation.AwnConsultationProperties;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the request for the extract-contents operation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"document", "publication", "awnConsultationProperties", "applicability", "sbFiltering"})
@XmlRootElement(name = "extract-contents-request")
public class ExtractContentsRequest implements Serializable {

	// The propOrder above fixes the order of child elements when writing XML. Renaming a field
	// means updating propOrder too, or the JAXB context fails to build.
	private static final long serialVersionUID = 1L;
	// required=true only marks the element mandatory in the schema. Unmarshalling does not reject
	// a missing element, so this can still be null.
	@XmlElement(required = true)
	protected Document document;
	@XmlElement(required = true)
	protected PubDescriptor publication;
	// This element is bound in its own namespace. Incoming XML must use that namespace, or the
	// element is not matched and the field stays null.
	@XmlElement(name = "awn-consultation-properties", namespace = "urn:airbus-adoc:consultation", required = true)
	protected AwnConsultationProperties awnConsultationProperties;
	@XmlElement(required = true)
	protected AwnApplicabilityItems applicability;
	// This is a Boolean, so an absent element leaves null, not false. Callers unboxing
	// isSbFiltering() directly get a NullPointerException.
	@XmlElement(name = "sb-filtering")
	protected Boolean sbFiltering;

	/**
	 * Gets the value of the document property.
	 * 
	 * @return possible object is {@link Document }
	 * 
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * Sets the value of the document property.
	 * 
	 * @param value
	 *            allowed object is {@link Document }
	 * 
	 */
	public void setDocument(Document value) {
		this.document = value;
	}

	/**
	 * Gets the value of the publication property.
	 * 
	 * @return possible object is {@link PubDescriptor }
	 * 
	 */
	public PubDescriptor getPublication() {
		return publication;
	}

	/**
	 * Sets the value of the publication property.
	 * 
	 * @param value
	 *            allowed object is {@link PubDescriptor }
	 * 
	 */
	public void setPublication(PubDescriptor value) {
		this.publication = value;
	}

	/**
	 * Gets the value of the awnConsultationProperties property.
	 * 
	 * @return possible object is {@link AwnConsultationProperties }
	 * 
	 */
	public AwnConsultationProperties getAwnConsultationProperties() {
		return awnConsultationProperties;
	}

	/**
	 * Sets the value of the awnConsultationProperties property.
	 * 
	 * @param value
	 *            allowed object is {@link AwnConsultationProperties }
	 * 
	 */
	public void setAwnConsultationProperties(AwnConsultationProperties value) {
		this.awnConsultationProperties = value;
	}

	/**
	 * Gets the value of the applicability property.
	 * 
	 * @return possible object is {@link AwnApplicabilityItems }
	 * 
	 */
	public AwnApplicabilityItems getApplicability() {
		return applicability;
	}

	/**
	 * Sets the value of the applicability property.
	 * 
	 * @param value
	 *            allowed object is {@link AwnApplicabilityItems }
	 * 
	 */
	public void setApplicability(AwnApplicabilityItems value) {
		this.applicability = value;
	}

	/**
	 * Gets the value of the sbFiltering property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSbFiltering() {
		return sbFiltering;
	}

	/**
	 * Sets the value of the sbFiltering property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSbFiltering(Boolean value) {
		this.sbFiltering = value;
	}

}
