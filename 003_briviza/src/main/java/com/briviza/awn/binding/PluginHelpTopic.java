package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for plugin-help-topic.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <complexType name="plugin-help-topic">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "plugin-help-topic")
public class PluginHelpTopic implements Serializable
{

	/**
	 * Named type used for each topic entry; it carries attributes only.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both attributes are marked required, but as Strings they stay null when missing on input,
	 * and null is simply not written.
	 */
	@XmlAttribute(name = "topic-id", required = true)
	protected String topicId;
	@XmlAttribute(name = "help-uri", required = true)
	protected String helpUri;

	/**
	 * Get the value of the topicId property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getTopicId()
	{
		return topicId;
	}

	/**
	 * Set the value of the topicId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setTopicId(String value)
	{
		this.topicId = value;
	}

	/**
	 * Get the value of the helpUri property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getHelpUri()
	{
		return helpUri;
	}

	/**
	 * Set the value of the helpUri property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setHelpUri(String value)
	{
		this.helpUri = value;
	}

}
