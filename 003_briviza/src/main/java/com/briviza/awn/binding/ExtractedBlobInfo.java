package com.briviza.awn.binding;

import com.briviza.awn.binding.blob.BlobProperties;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"blobProperties", "isApplicable"})
@XmlRootElement(name = "extracted-blob-info")
public class ExtractedBlobInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// Even though required, this may be null when the element is missing from incoming XML.
	@XmlElement(name = "blob-properties", required = true)
	protected BlobProperties blobProperties;
	// With field access and no annotation, the element name is the field name "isApplicable", so
	// renaming the field changes the XML. It is a primitive, so a missing element reads as false.
	protected boolean isApplicable;

	/**
	 * Gets the value of the blobProperties property.
	 * 
	 * @return possible object is {@link BlobProperties }
	 * 
	 */
	public BlobProperties getBlobProperties() {
		return blobProperties;
	}

	/**
	 * Sets the value of the blobProperties property.
	 * 
	 * @param value
	 *            allowed object is {@link BlobProperties }
	 * 
	 */
	public void setBlobProperties(BlobProperties value) {
		this.blobProperties = value;
	}

	/**
	 * Gets the value of the isApplicable property.
	 * 
	 */
	public boolean isIsApplicable() {
		return isApplicable;
	}

	/**
	 * Sets the value of the isApplicable property.
	 * 
	 */
	public void setIsApplicable(boolean value) {
		this.isApplicable = value;
	}

}
