package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the response for the extract-contents operation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "extract-contents-response", propOrder = {"extractedContentInfo", "serviceError"})
@XmlSeeAlso({ExtractContentsResponseWithStreamData.class})
public class ExtractContentsResponse implements Serializable {

	// There is no @XmlRootElement here, so this type is marshalled as a root only through its
	// subclass or a JAXBElement. @XmlSeeAlso puts the subclass in the same context.
	private static final long serialVersionUID = 1L;
	// Both elements are optional. Either or both may be null after unmarshalling.
	@XmlElement(name = "extracted-content-info")
	protected ExtractedContentInfo extractedContentInfo;
	@XmlElement(name = "service-error")
	protected ServiceError serviceError;

	/**
	 * Gets the value of the extractedContentInfo property.
	 * 
	 * @return possible object is {@link ExtractedContentInfo }
	 * 
	 */
	public ExtractedContentInfo getExtractedContentInfo() {
		return extractedContentInfo;
	}

	/**
	 * Sets the value of the extractedContentInfo property.
	 * 
	 * @param value
	 *            allowed object is {@link ExtractedContentInfo }
	 * 
	 */
	public void setExtractedContentInfo(ExtractedContentInfo value) {
		this.extractedContentInfo = value;
	}

	/**
	 * Gets the value of the serviceError property.
	 * 
	 * @return possible object is {@link ServiceError }
	 * 
	 */
	public ServiceError getServiceError() {
		return serviceError;
	}

	/**
	 * Sets the value of the serviceError property.
	 * 
	 * @param value
	 *            allowed object is {@link ServiceError }
	 * 
	 */
	public void setServiceError(ServiceError value) {
		this.serviceError = value;
	}

}
