package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for pending-update complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 *  <complexType name="pending-update">
 *    <complexContent>
 *      <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *        <sequence>
 *          <element name="update-file-location" maxOccurs="unbounded" minOccurs="0">
 *            <complexType>
 *              <simpleContent>
 *                <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                  <attribute name="temporary" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                  <attribute name="cyphered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                </extension>
 *              </simpleContent>
 *            </complexType>
 *          </element>
 *          <element name="updating-publication" maxOccurs="unbounded" minOccurs="0">
 *            <complexType>
 *              <complexContent>
 *                <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                  <sequence>
 *                    <element ref="{urn:airbus-adoc:types}pub-descriptor"/>
 *                  </sequence>
 *                  <attribute name="state" use="required" type="publication-update-state" />
 *                </restriction>
 *              </complexContent>
 *            </complexType>
 *          </element>
 *        </sequence>
 *        <attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *        <attribute name="interrupted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *      </restriction>
 *    </complexContent>
 *  </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pending-update", propOrder = { "updateFileLocation", "updatingPublication" })
public class PendingUpdate implements Serializable
{

	// Named type "pending-update". update-file-location entries are always written before
	// updating-publication entries, per propOrder.
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "update-file-location")
	protected List<PendingUpdate.UpdateFileLocation> updateFileLocation;
	@XmlElement(name = "updating-publication")
	protected List<PendingUpdate.UpdatingPublication> updatingPublication;
	// Primitive id is always written; when missing on input it stays 0, since required is not
	// enforced without a schema.
	@XmlAttribute(required = true)
	protected int id;
	// Optional Boolean; null omits the attribute and isInterrupted then reports false.
	@XmlAttribute
	protected Boolean interrupted;

	/**
	 * Gets the value of the updateFileLocation property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the updateFileLocation property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUpdateFileLocation().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PendingUpdate.UpdateFileLocation }
	 * 
	 * 
	 */
	public List<PendingUpdate.UpdateFileLocation> getUpdateFileLocation()
	{
		// Lazily created, so this never returns null. Calling it leaves an empty list, which
		// marshals as no elements.
		if (updateFileLocation == null)
		{
			updateFileLocation = new ArrayList<PendingUpdate.UpdateFileLocation>();
		}
		return this.updateFileLocation;
	}

	/**
	 * Gets the value of the updatingPublication property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
	 * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
	 * the updatingPublication property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getUpdatingPublication().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PendingUpdate.UpdatingPublication }
	 * 
	 * 
	 */
	public List<PendingUpdate.UpdatingPublication> getUpdatingPublication()
	{
		// Same lazy creation; an empty list writes no updating-publication elements.
		if (updatingPublication == null)
		{
			updatingPublication = new ArrayList<PendingUpdate.UpdatingPublication>();
		}
		return this.updatingPublication;
	}

	/**
	 * Get the value of the id property.
	 * 
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Set the value of the id property.
	 * 
	 */
	public void setId(int value)
	{
		this.id = value;
	}

	/**
	 * Get the value of the interrupted property.
	 * 
	 */
	public boolean isInterrupted()
	{
		// The guard avoids unboxing null when the attribute is absent; absent reads as false.
		if (interrupted == null)
		{
			return false;
		}
		else
		{
			return interrupted;
		}
	}

	/**
	 * Set the value of the interrupted property.
	 * 
	 */
	public void setInterrupted(Boolean value)
	{
		this.interrupted = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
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
	 *        </sequence>
	 *        <attribute name="state" use="required" type="publication-update-state" />
	 *      </restriction>
	 *    </complexContent>
	 *  </complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "pubDescriptor" })
	public static class UpdatingPublication implements Serializable
	{

		// Anonymous nested type for one updating-publication entry.
		private static final long serialVersionUID = 1L;
		// required only shapes the schema; an entry read without a pub-descriptor holds null here.
		@XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", required = true)
		protected PubDescriptor pubDescriptor;
		// Written as the constant name of PublicationUpdateState; null leaves the attribute out.
		@XmlAttribute(required = true)
		protected PublicationUpdateState state;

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
		 * Get the value of the state property.
		 * 
		 * @return possible object is {@link PublicationUpdateState }
		 */
		public PublicationUpdateState getState()
		{
			return state;
		}

		/**
		 * Set the value of the state property.
		 * 
		 * @param value
		 *            allowed object is {@link PublicationUpdateState }
		 */
		public void setState(PublicationUpdateState value)
		{
			this.state = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 *  <complexType>
	 *    <simpleContent>
	 *      <extension base="<http://www.w3.org/2001/XMLSchema>string">
	 *        <attribute name="temporary" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *        <attribute name="cyphered" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *      </extension>
	 *    </simpleContent>
	 *  </complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class UpdateFileLocation implements Serializable
	{

		// Simple content: besides the XmlValue text only attributes are allowed. Adding an element
		// field here would make JAXB context creation fail.
		private static final long serialVersionUID = 1L;
		// This is the element's text content rather than a child element.
		@XmlValue
		protected String value;
		// Optional Boolean; null omits it and isTemporary reads that as false.
		@XmlAttribute
		protected Boolean temporary;
		// Primitive, so it is always written, as false when never set. Unlike temporary it has no
		// absent state.
		@XmlAttribute(required = true)
		protected boolean cyphered;

		/**
		 * Get the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * Set the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 */
		public void setValue(String value)
		{
			this.value = value;
		}

		/**
		 * Get the value of the temporary property.
		 * 
		 */
		public boolean isTemporary()
		{
			// The guard comes before unboxing, since an absent attribute leaves null here.
			if (temporary == null)
			{
				return false;
			}
			else
			{
				return temporary;
			}
		}

		/**
		 * Set the value of the temporary property.
		 * 
		 */
		public void setTemporary(Boolean value)
		{
			this.temporary = value;
		}

		/**
		 * Get the value of the cyphered property.
		 * 
		 */
		public boolean isCyphered()
		{
			return cyphered;
		}

		/**
		 * Set the value of the cyphered property.
		 * 
		 */
		public void setCyphered(boolean value)
		{
			this.cyphered = value;
		}

	}
}
