package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="plugin-help-topic" type="{urn:airbus-adoc:gui-sdk}plugin-help-topic" maxOccurs="unbounded"/>
 *       </sequence>
 *       <attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pluginHelpTopic" })
@XmlRootElement(name = "plugin-help-settings")
public class PluginHelpSettings implements Serializable
{

	// Root element "plugin-help-settings". Each topic is written as a plugin-help-topic element of
	// the named type PluginHelpTopic.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "plugin-help-topic")
	protected List<PluginHelpTopic> pluginHelpTopic;
	// Primitive version is always written, and is 0 when never set or missing on input.
	@XmlAttribute(required = true)
	protected int version;

	/**
	 * Gets the value of the pluginHelpTopic property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the pluginHelpTopic property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPluginHelpTopic().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PluginHelpTopic }
	 * 
	 * 
	 */
	public List<PluginHelpTopic> getPluginHelpTopic()
	{
		// This never returns null. The schema wants one or more topics, but an empty list is
		// accepted here and writes none.
		if (pluginHelpTopic == null)
		{
			pluginHelpTopic = new ArrayList<PluginHelpTopic>();
		}
		return this.pluginHelpTopic;
	}

	/**
	 * Get the value of the version property.
	 * 
	 */
	public int getVersion()
	{
		return version;
	}

	/**
	 * Set the value of the version property.
	 * 
	 */
	public void setVersion(int value)
	{
		this.version = value;
	}

}
