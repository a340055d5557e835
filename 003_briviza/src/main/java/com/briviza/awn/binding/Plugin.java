package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "plugin")
public class Plugin implements Serializable
{

	/**
	 * Root element "plugin", with attributes only and no child elements.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The optional flags are Boolean so absence survives a round trip; the is- getters report
	 * absence as false.
	 */
	@XmlAttribute(name = "available-for-publications-choice-window")
	protected Boolean availableForPublicationsChoiceWindow;
	@XmlAttribute
	protected Boolean coreAwnPlugin;
	@XmlAttribute(name = "help-settings")
	protected String helpSettings;
	/**
	 * Primitive int, so it is always written: 0 when never set or when missing on input.
	 */
	@XmlAttribute(required = true)
	protected int version;

	/**
	 * Get the value of the availableForPublicationsChoiceWindow property.
	 * 
	 */
	public boolean isAvailableForPublicationsChoiceWindow()
	{
		// The guard comes before unboxing; a missing attribute would otherwise throw
		// NullPointerException.
		if (availableForPublicationsChoiceWindow == null)
		{
			return false;
		}
		else
		{
			return availableForPublicationsChoiceWindow;
		}
	}

	/**
	 * Set the value of the availableForPublicationsChoiceWindow property.
	 * 
	 */
	public void setAvailableForPublicationsChoiceWindow(Boolean value)
	{
		this.availableForPublicationsChoiceWindow = value;
	}

	/**
	 * Get the value of the coreAwnPlugin property.
	 * 
	 */
	public boolean isCoreAwnPlugin()
	{
		// Same guard as above: absent reads as false.
		if (coreAwnPlugin == null)
		{
			return false;
		}
		else
		{
			return coreAwnPlugin;
		}
	}

	/**
	 * Set the value of the coreAwnPlugin property.
	 * 
	 */
	public void setCoreAwnPlugin(Boolean value)
	{
		this.coreAwnPlugin = value;
	}

	/**
	 * Get the value of the helpSettings property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getHelpSettings()
	{
		return helpSettings;
	}

	/**
	 * Set the value of the helpSettings property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setHelpSettings(String value)
	{
		this.helpSettings = value;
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
