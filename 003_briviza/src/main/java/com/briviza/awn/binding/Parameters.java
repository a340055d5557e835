package com.briviza.awn.binding;

import com.briviza.ang.generic.Link;
import com.briviza.ang.generic.LinkGroup;
import com.briviza.ang.generic.PubDescriptor;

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
 * <p>Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *  <complexType>
 *    <complexContent>
 *      <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        <sequence>
 *          <element ref="{urn:airbus-adoc:types}pub-descriptor"/>
 *          <element ref="{urn:airbus-adoc:core}additional-publication-filter" minOccurs="0"/>
 *          <element ref="{urn:airbus-adoc:types}link" maxOccurs="unbounded" minOccurs="0"/>
 *          <element ref="{urn:airbus-adoc:types}link-group" maxOccurs="unbounded" minOccurs="0"/>
 *          <element ref="{urn:airbus-adoc:core}auth-properties" minOccurs="0"/>
 *          <element ref="{urn:airbus-adoc:core}parameterized-commands" maxOccurs="unbounded" minOccurs="0"/>
 *        </sequence>
 *        <attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *        <attribute name="launch-waiting-for-switch-publication">
 *          <simpleType>
 *            <restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *              <enumeration value="normal"/>
 *              <enumeration value="force"/>
 *              <enumeration value="popup"/>
 *            </restriction>
 *          </simpleType>
 *        </attribute>
 *        <attribute name="error-on-no-match" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *        <attribute name="error-multiple-match" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *      </restriction>
 *    </complexContent>
 *  </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pubDescriptor", "additionalPublicationFilter", "link", "linkGroup",
		"authProperties", "parameterizedCommands" })
@XmlRootElement(name = "parameters")
public class Parameters implements Serializable
{

	// Root element "parameters". propOrder must name every element field or the JAXB context fails
	// to build, so a field rename needs the same rename in propOrder.
	private static final long serialVersionUID = 1L;
	// pub-descriptor, link and link-group come from the types namespace; the other elements carry
	// no explicit namespace.
	@XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types")
	protected PubDescriptor pubDescriptor;
	@XmlElement(name = "additional-publication-filter")
	protected AdditionalPublicationFilter additionalPublicationFilter;
	@XmlElement(namespace = "urn:airbus-adoc:types")
	protected List<Link> link;
	@XmlElement(name = "link-group", namespace = "urn:airbus-adoc:types")
	protected List<LinkGroup> linkGroup;
	@XmlElement(name = "auth-properties")
	protected AuthProperties authProperties;
	// Entries may be subclasses known through XmlSeeAlso on ParameterizedCommand. JAXB marks those
	// with xsi:type when the runtime class differs from the declared one.
	@XmlElement(name = "parameterized-commands")
	protected List<ParameterizedCommand> parameterizedCommands;
	// Primitive int, so it is always written. It reads as 0 when the attribute is missing, because
	// required is not checked without a schema.
	@XmlAttribute(required = true)
	protected int version;
	// Bound to the enum WaitingForSwitchPublication; null omits the attribute.
	@XmlAttribute(name = "launch-waiting-for-switch-publication")
	protected WaitingForSwitchPublication launchWaitingForSwitchPublication;
	// Boolean wrappers keep "absent" apart from false when marshalling; null omits the attribute.
	@XmlAttribute(name = "error-on-no-match")
	protected Boolean errorOnNoMatch;
	@XmlAttribute(name = "error-multiple-match")
	protected Boolean errorMultipleMatch;

	/**
	 * Get the value of the pubDescriptor property.
	 * 
	 * @return possible object is {@link PubDescriptor }
	 */
	public PubDescriptor getPubDescriptor()
	{
		return pubDescriptor;
	}

	/**
	 * Set the value of the pubDescriptor property.
	 * 
	 * @param value
	 *            allowed object is {@link PubDescriptor }
	 */
	public void setPubDescriptor(PubDescriptor value)
	{
		this.pubDescriptor = value;
	}

	/**
	 * Get the value of the additionalPublicationFilter property.
	 * 
	 * @return possible object is {@link AdditionalPublicationFilter }
	 */
	public AdditionalPublicationFilter getAdditionalPublicationFilter()
	{
		return additionalPublicationFilter;
	}

	/**
	 * Set the value of the additionalPublicationFilter property.
	 * 
	 * @param value
	 *            allowed object is {@link AdditionalPublicationFilter }
	 */
	public void setAdditionalPublicationFilter(AdditionalPublicationFilter value)
	{
		this.additionalPublicationFilter = value;
	}

	/**
	 * Gets the value of the link property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any
	 * modification you make to the returned list will be present inside the JAXB object. This is why
	 * there is not a <CODE>set</CODE> method for the link property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getLink().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Link }
	 *
	 *
	 */
	public List<Link> getLink()
	{
		// The list is created on first access, so this getter never returns null and callers add
		// to it directly. Merely reading it leaves an empty list behind, which marshals as no
		// elements.
		if (link == null)
		{
			link = new ArrayList<Link>();
		}
		return this.link;
	}

	/**
	 * Gets the value of the linkGroup property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any
	 * modification you make to the returned list will be present inside the JAXB object. This is why
	 * there is not a <CODE>set</CODE> method for the linkGroup property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getLinkGroup().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link LinkGroup }
	 *
	 *
	 */
	public List<LinkGroup> getLinkGroup()
	{
		// Lazily created like link, so this never returns null and an empty list writes nothing.
		if (linkGroup == null)
		{
			linkGroup = new ArrayList<LinkGroup>();
		}
		return this.linkGroup;
	}

	/**
	 * Get the value of the authProperties property.
	 *
	 * @return possible object is {@link AuthProperties }
	 */
	public AuthProperties getAuthProperties()
	{
		return authProperties;
	}

	/**
	 * Set the value of the authProperties property.
	 *
	 * @param value
	 *            allowed object is {@link AuthProperties }
	 */
	public void setAuthProperties(AuthProperties value)
	{
		this.authProperties = value;
	}

	/**
	 * Gets the value of the parameterizedCommands property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any
	 * modification you make to the returned list will be present inside the JAXB object. This is why
	 * there is not a <CODE>set</CODE> method for the parameterizedCommands property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getParameterizedCommands().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ParameterizedCommand }
	 *
	 *
	 */
	public List<ParameterizedCommand> getParameterizedCommands()
	{
		// Lazily created, so this never returns null and an empty list writes nothing.
		if (parameterizedCommands == null)
		{
			parameterizedCommands = new ArrayList<ParameterizedCommand>();
		}
		return this.parameterizedCommands;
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

	/**
	 * Get the value of the launchWaitingForSwitchPublication property.
	 *
	 * @return possible object is {@link WaitingForSwitchPublication }
	 */
	public WaitingForSwitchPublication getLaunchWaitingForSwitchPublication()
	{
		return launchWaitingForSwitchPublication;
	}

	/**
	 * Set the value of the launchWaitingForSwitchPublication property.
	 * 
	 */
	public void setLaunchWaitingForSwitchPublication(WaitingForSwitchPublication value)
	{
		this.launchWaitingForSwitchPublication = value;
	}

	/**
	 * Get the value of the errorOnNoMatch property.
	 * 
	 */
	public boolean isErrorOnNoMatch()
	{
		// The null check comes before unboxing; returning the wrapper directly would throw
		// NullPointerException when the attribute is absent. Absent and false both read as false.
		if (errorOnNoMatch == null)
		{
			return false;
		}
		else
		{
			return errorOnNoMatch;
		}
	}

	/**
	 * Set the value of the errorOnNoMatch property.
	 * 
	 */
	public void setErrorOnNoMatch(Boolean value)
	{
		this.errorOnNoMatch = value;
	}

	/**
	 * Get the value of the errorMultipleMatch property.
	 * 
	 */
	public boolean isErrorMultipleMatch()
	{
		// The null guard avoids unboxing a missing attribute; absent reads as false.
		if (errorMultipleMatch == null)
		{
			return false;
		}
		else
		{
			return errorMultipleMatch;
		}
	}

	/**
	 * Set the value of the errorMultipleMatch property.
	 * 
	 */
	public void setErrorMultipleMatch(Boolean value)
	{
		this.errorMultipleMatch = value;
	}

}
