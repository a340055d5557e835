package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Inherited elements are written before streamData, so propOrder lists only the field declared
 * here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"streamData"})
@XmlRootElement(name = "extract-contents-response-with-stream-data")
public class ExtractContentsResponseWithStreamData extends ExtractContentsResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	// JAXB maps byte[] to xs:base64Binary, so the payload travels base64-encoded inside the XML.
	@XmlElement(name = "stream-data", required = true)
	protected byte[] streamData;

	/**
	 * Gets the value of the streamData property.
	 * 
	 * @return possible object is byte[]
	 */
	public byte[] getStreamData() {
		return streamData;
	}

	/**
	 * Sets the value of the streamData property.
	 * 
	 * @param value
	 *            allowed object is byte[]
	 */
	public void setStreamData(byte[] value) {
		// The array is stored by reference, not copied. Later writes to the caller's array show up
		// here, and the cast changes nothing.
		this.streamData = value;
	}

}
