package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}properties"/>
 *         &lt;element ref="{}datas"/>
 *         &lt;element name="waiting-for-switch-datas">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="update" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="update-identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="defragmentation">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="pending-updates" type="{}pending-update" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}group" maxOccurs="unbounded"/>
 *         &lt;element name="xsl-vars">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="var" maxOccurs="unbounded" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;attribute name="name" use="required">
 *                             &lt;simpleType>
 *                               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *                                 &lt;whiteSpace value="collapse"/>
 *                               &lt;/restriction>
 *                             &lt;/simpleType>
 *                           &lt;/attribute>
 *                           &lt;attribute name="value" use="required">
 *                             &lt;simpleType>
 *                               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *                                 &lt;whiteSpace value="collapse"/>
 *                               &lt;/restriction>
 *                             &lt;/simpleType>
 *                           &lt;/attribute>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "properties", "datas", "waitingForSwitchDatas", "pendingUpdates", "group", "xslVars" })
@XmlRootElement(name = "server-settings")
public class ServerSettings implements Serializable
{

	/**
	 * Default serial UID version. It could be change
	 */
	private static final long serialVersionUID = 1L;
	// Access is FIELD, so JAXB reads and writes these fields directly and never calls the
	// accessors below. Any default that a getter supplies is invisible to marshalling: an
	// attribute or element missing on input stays missing when the object is written back. The
	// names in propOrder are field names, so renaming a field without also editing propOrder makes
	// creation of the JAXB context fail. Properties, Datas and Group here resolve to the nested
	// classes of ServerSettings, not to any library class with the same simple name. Every nested
	// type is Serializable with serialVersionUID fixed at 1, so streams written before a field was
	// added can still be read. Changing that number makes all older streams unreadable.
	@XmlElement(required = true)
	protected Properties properties;
	// required = true does not by itself make unmarshalling fail when datas is missing and no
	// schema is attached to the unmarshaller. The field can then be null, and getDatas() returns
	// that null.
	@XmlElement(required = true)
	protected Datas datas;
	// Required like datas. getWaitingForSwitchDatas() returns null when the element was absent and
	// nothing was set.
	@XmlElement(name = "waiting-for-switch-datas", required = true)
	protected WaitingForSwitchDatas waitingForSwitchDatas;
	// Optional in the schema (minOccurs 0). The field is null until an element is read or
	// getPendingUpdates() is called.
	@XmlElement(name = "pending-updates")
	protected List<PendingUpdate> pendingUpdates;
	// Each group element becomes one entry here, in document order, and entries are written back
	// in list order. The schema asks for at least one group, but nothing here enforces that: an
	// empty list marshals to no group elements at all.
	@XmlElement(required = true)
	protected List<Group> group;
	// xsl-vars is required, but there is no default object. getXslVars() returns null when the
	// element was absent and nothing was set, so check it before calling getVar().
	@XmlElement(name = "xsl-vars", required = true)
	protected ServerSettings.XslVars xslVars;
	// A primitive int cannot record absence. When the version attribute is missing, the field
	// keeps 0, and 0 is written out again on marshalling. A document without version and one with
	// version="0" therefore look the same to callers.
	@XmlAttribute(required = true)
	protected int version;

	/**
	 * Gets the value of the properties property.
	 *
	 * @return possible object is {@link Properties }
	 *
	 */
	public Properties getProperties()
	{
		// Returns the stored reference, so changes made through the returned Properties object
		// change this settings object directly.
		return properties;
	}

	/**
	 * Sets the value of the properties property.
	 *
	 * @param value
	 *            allowed object is {@link Properties }
	 *
	 */
	public void setProperties(Properties value)
	{
		this.properties = value;
	}

	/**
	 * Gets the value of the datas property.
	 *
	 * @return possible object is {@link Datas }
	 *
	 */
	public Datas getDatas()
	{
		return datas;
	}

	/**
	 * Sets the value of the datas property.
	 *
	 * @param value
	 *            allowed object is {@link Datas }
	 *
	 */
	public void setDatas(Datas value)
	{
		this.datas = value;
	}

	/**
	 * Gets the value of the waitingForSwitchDatas property.
	 *
	 * @return possible object is {@link WaitingForSwitchDatas }
	 *
	 */
	public WaitingForSwitchDatas getWaitingForSwitchDatas()
	{
		return waitingForSwitchDatas;
	}

	/**
	 * Sets the value of the waitingForSwitchDatas property.
	 *
	 * @param value
	 *            allowed object is {@link WaitingForSwitchDatas }
	 *
	 */
	public void setWaitingForSwitchDatas(WaitingForSwitchDatas value)
	{
		this.waitingForSwitchDatas = value;
	}

	/**
	 * Gets the value of the pendingUpdates property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the pendingUpdates property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getPendingUpdates().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PendingUpdate }
	 *
	 *
	 */
	public List<PendingUpdate> getPendingUpdates()
	{
		// The field stays null until the first call. From then on every caller gets the same
		// ArrayList, so additions and removals through any returned reference change what is
		// marshalled. There is no setter: to replace the content, clear this list and add to it.
		// An empty list and a null field both marshal to no pending-updates elements.
		if (pendingUpdates == null)
		{
			pendingUpdates = new ArrayList<>();
		}
		return this.pendingUpdates;
	}

	/**
	 * Gets the value of the group property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the group property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getGroup().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Group }
	 *
	 *
	 */
	public List<Group> getGroup()
	{
		// Same lazy pattern as getPendingUpdates(). The list keeps document order, which is also
		// the order the group elements are written in.
		if (group == null)
		{
			group = new ArrayList<>();
		}
		return this.group;
	}

	/**
	 * Gets the value of the xslVars property.
	 *
	 * @return possible object is {@link XslVars }
	 *
	 */
	public ServerSettings.XslVars getXslVars()
	{
		return xslVars;
	}

	/**
	 * Sets the value of the xslVars property.
	 *
	 * @param value
	 *            allowed object is {@link XslVars }
	 *
	 */
	public void setXslVars(ServerSettings.XslVars value)
	{
		this.xslVars = value;
	}

	/**
	 * Gets the value of the version property.
	 *
	 */
	public int getVersion()
	{
		// Returns 0 when the attribute was missing, because the field is a primitive int.
		return version;
	}

	/**
	 * Sets the value of the version property.
	 *
	 */
	public void setVersion(int value)
	{
		// The value cannot be cleared. The attribute is always written, as 0 when nothing was set.
		this.version = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="var" maxOccurs="unbounded" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;attribute name="name" use="required">
	 *                   &lt;simpleType>
	 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
	 *                       &lt;whiteSpace value="collapse"/>
	 *                     &lt;/restriction>
	 *                   &lt;/simpleType>
	 *                 &lt;/attribute>
	 *                 &lt;attribute name="value" use="required">
	 *                   &lt;simpleType>
	 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
	 *                       &lt;whiteSpace value="collapse"/>
	 *                     &lt;/restriction>
	 *                   &lt;/simpleType>
	 *                 &lt;/attribute>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "var" })
	public static class XslVars implements Serializable
	{

		/**
		 * Default serial UID version. It could be change
		 */
		private static final long serialVersionUID = 1L;
		// Without @XmlElement, the element name "var" comes from the field name. Renaming the
		// field changes the XML element it binds to.
		protected List<ServerSettings.XslVars.Var> var;

		/**
		 * Gets the value of the var property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list will be
		 * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
		 * method for the var property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getVar().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link ServerSettings.XslVars.Var }
		 *
		 *
		 */
		public List<ServerSettings.XslVars.Var> getVar()
		{
			// Created on first access. An XslVars with no var children returns an empty list,
			// never null.
			if (var == null)
			{
				var = new ArrayList<>();
			}
			return this.var;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="name" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *       &lt;attribute name="value" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Var implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The schema requires both attributes and asks for whitespace collapsing, but no
			 * CollapsedStringAdapter is attached here, unlike Language.locale. Leading, trailing
			 * or repeated spaces therefore reach getName() and getValue() unchanged.
			 */
			@XmlAttribute(required = true)
			protected String name;
			@XmlAttribute(required = true)
			protected String value;

			/**
			 * Gets the value of the name property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getName()
			{
				// null when the name attribute was missing and no schema validation rejected the
				// document.
				return name;
			}

			/**
			 * Sets the value of the name property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setName(String value)
			{
				this.name = value;
			}

			/**
			 * Gets the value of the value property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getValue()
			{
				return value;
			}

			/**
			 * Sets the value of the value property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setValue(String value)
			{
				this.value = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="update" maxOccurs="unbounded" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="update-identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *                   &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="defragmentation">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "update", "defragmentation" })
	public static class WaitingForSwitchDatas implements Serializable
	{

		/**
		 * Default serial UID version. It could be change
		 */
		private static final long serialVersionUID = 1L;
		// Without @XmlElement, the element name "update" comes from the field name. Entries keep
		// document order, and each one is a WaitingForSwitchDatas.Update, not Properties.Update.
		protected List<WaitingForSwitchDatas.Update> update;
		// This is WaitingForSwitchDatas.Defragmentation, which holds WaitingForSwitchData entries,
		// not the rate holder of the same simple name inside Properties. It is required by the
		// schema, but getDefragmentation() still returns null when the element was missing and
		// nothing was set.
		@XmlElement(required = true)
		protected WaitingForSwitchDatas.Defragmentation defragmentation;

		/**
		 * Gets the value of the update property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list will be
		 * present inside the JAXB object. This is why there is not a <CODE>set</CODE>
		 * method for the update property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getUpdate().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link WaitingForSwitchDatas.Update }
		 *
		 *
		 */
		public List<WaitingForSwitchDatas.Update> getUpdate()
		{
			// Same lazy list. Entries keep document order and are written back in list order.
			if (update == null)
			{
				update = new ArrayList<>();
			}
			return this.update;
		}

		/**
		 * Gets the value of the defragmentation property.
		 *
		 * @return possible object is {@link WaitingForSwitchDatas.Defragmentation }
		 *
		 */
		public WaitingForSwitchDatas.Defragmentation getDefragmentation()
		{
			return defragmentation;
		}

		/**
		 * Sets the value of the defragmentation property.
		 *
		 * @param value
		 *            allowed object is {@link WaitingForSwitchDatas.Defragmentation }
		 *
		 */
		public void setDefragmentation(WaitingForSwitchDatas.Defragmentation value)
		{
			this.defragmentation = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "datas" })
		public static class Defragmentation implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// The element name "datas" comes from the field name. Each entry is a
			// WaitingForSwitchData read from a datas child, and there may be none.
			protected List<WaitingForSwitchData> datas;

			/**
			 * Gets the value of the datas property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the datas property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getDatas().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link WaitingForSwitchData }
			 *
			 *
			 */
			public List<WaitingForSwitchData> getDatas()
			{
				// Returns an empty list, not null, when the defragmentation element had no datas
				// children.
				if (datas == null)
				{
					datas = new ArrayList<>();
				}
				return this.datas;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="update-identifier" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="datas" type="{}abstract-waiting-for-switch-data" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "updateIdentifier", "datas" })
		public static class Update implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// The element name is update-identifier. The annotation does not set required, so a
			// missing identifier leaves the field null without any error, and callers must handle
			// null.
			@XmlElement(name = "update-identifier")
			protected String updateIdentifier;
			// Same element name, datas, and the same entry type as in Defragmentation, but this
			// list belongs to a single update.
			protected List<WaitingForSwitchData> datas;

			/**
			 * Gets the value of the updateIdentifier property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getUpdateIdentifier()
			{
				// null when no update-identifier element was read.
				return updateIdentifier;
			}

			/**
			 * Sets the value of the updateIdentifier property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setUpdateIdentifier(String value)
			{
				this.updateIdentifier = value;
			}

			/**
			 * Gets the value of the datas property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the datas property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getDatas().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link WaitingForSwitchData }
			 *
			 *
			 */
			public List<WaitingForSwitchData> getDatas()
			{
				// Created on first access like the other lists, and empty when the update had no
				// datas children.
				if (datas == null)
				{
					datas = new ArrayList<>();
				}
				return this.datas;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}pub-choice"/>
	 *         &lt;element ref="{}mark"/>
	 *         &lt;element ref="{}statistics"/>
	 *         &lt;element ref="{}history"/>
	 *         &lt;element ref="{}ident-module"/>
	 *         &lt;element ref="{}password-encoder"/>
	 *         &lt;element ref="{}extcom-modules"/>
	 *         &lt;element ref="{}user-management"/>
	 *         &lt;element ref="{}launch-options"/>
	 *         &lt;element ref="{}duration"/>
	 *         &lt;element ref="{}connection"/>
	 *         &lt;element ref="{}user-logger"/>
	 *         &lt;element ref="{}console-logger" minOccurs="0"/>
	 *         &lt;element ref="{}language"/>
	 *         &lt;element ref="{}rfi"/>
	 *         &lt;element ref="{}viewers"/>
	 *         &lt;element ref="{}publication-cache"/>
	 *         &lt;element ref="{}session"/>
	 *         &lt;element ref="{}webservices"/>
	 *         &lt;element ref="{}wordsearch"/>
	 *         &lt;element ref="{}cluster"/>
	 *         &lt;element ref="{}defragmentation"/>
	 *         &lt;element ref="{}update"/>
	 *         &lt;element ref="{}pdom-cache-config"/>
	 *         &lt;element ref="{}database"/>
	 *         &lt;element ref="{}plugins"/>
	 *         &lt;element ref="{}navigation"/>
	 *         &lt;element ref="{}embedded-links"/>
	 *         &lt;element ref="{}alternative-user-home"/>
	 *         &lt;element ref="{}tooltip"/>
	 *         &lt;element ref="{}customIndex" minOccurs="0"/>
	 *         &lt;element ref="{}print"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "pubChoice", "mark", "statistics", "history", "identModule", "passwordEncoder", "extcomModules", "userManagement", "launchOptions", "duration", "connection", "userLogger", "consoleLogger", "language", "rfi", "viewers", "publicationCache",
		"session", "webservices", "wordsearch", "cluster", "defragmentation", "update", "pdomCacheConfig", "database", "plugins", "navigation", "embeddedLinks", "alternativeUserHome", "tooltip", "customIndex", "print" })
	public static class Properties implements Serializable
	{

		/**
		 * Default serial UID version. It could be change
		 */
		private static final long serialVersionUID = 1L;
		// propOrder fixes the order in which these children are written, matching the schema
		// sequence. Reordering the fields in source changes nothing, but editing propOrder changes
		// the output.
		@XmlElement(name = "pub-choice", required = true)
		protected Properties.PubChoice pubChoice;
		@XmlElement(required = true)
		protected Properties.Mark mark;
		@XmlElement(required = true)
		protected Properties.Statistics statistics;
		@XmlElement(required = true)
		protected Properties.History history;
		@XmlElement(name = "ident-module", required = true)
		protected Properties.IdentModule identModule;
		@XmlElement(name = "password-encoder", required = true)
		protected Properties.PasswordEncoder passwordEncoder;
		@XmlElement(name = "extcom-modules", required = true)
		protected Properties.ExtcomModules extcomModules;
		@XmlElement(name = "user-management", required = true)
		protected Properties.UserManagement userManagement;
		@XmlElement(name = "launch-options", required = true)
		protected Properties.LaunchOptions launchOptions;
		@XmlElement(required = true)
		protected Properties.Duration duration;
		@XmlElement(required = true)
		protected Properties.Connection connection;
		@XmlElement(name = "user-logger", required = true)
		protected Properties.UserLogger userLogger;
		// console-logger is optional (minOccurs 0) and has no required flag, so getConsoleLogger()
		// returns null when it is missing. The default of 10 inside ConsoleLogger applies only
		// when the element exists but lacks the attribute.
		@XmlElement(name = "console-logger")
		protected Properties.ConsoleLogger consoleLogger;
		@XmlElement(required = true)
		protected Properties.Language language;
		@XmlElement(required = true)
		protected Properties.Rfi rfi;
		@XmlElement(required = true)
		protected Properties.Viewers viewers;
		@XmlElement(name = "publication-cache", required = true)
		protected Properties.PublicationCache publicationCache;
		@XmlElement(required = true)
		protected Properties.Session session;
		@XmlElement(required = true)
		protected Properties.Webservices webservices;
		@XmlElement(required = true)
		protected Properties.Wordsearch wordsearch;
		@XmlElement(required = true)
		protected Properties.Cluster cluster;
		// Properties.Defragmentation carries the two fragmentation rate attributes. It is a
		// different class from WaitingForSwitchDatas.Defragmentation, which holds a list of data
		// entries. Inside Properties the simple name Defragmentation means this one.
		@XmlElement(required = true)
		protected Properties.Defragmentation defragmentation;
		// Properties.Update carries the thread pool, resumable flag and file size limit.
		// WaitingForSwitchDatas.Update is a different class with an identifier and a data list.
		// Inside Properties the simple name Update means this one.
		@XmlElement(required = true)
		protected Properties.Update update;
		@XmlElement(name = "pdom-cache-config", required = true)
		protected Properties.PdomCacheConfig pdomCacheConfig;
		@XmlElement(required = true)
		protected Properties.Database database;
		@XmlElement(required = true)
		protected Properties.Plugins plugins;
		@XmlElement(required = true)
		protected Properties.Navigation navigation;
		@XmlElement(name = "embedded-links", required = true)
		protected Properties.EmbeddedLinks embeddedLinks;
		@XmlElement(name = "alternative-user-home", required = true)
		protected Properties.AlternativeUserHome alternativeUserHome;
		@XmlElement(required = true)
		protected Properties.Tooltip tooltip;
		// With no annotation, the element name comes from the field, customIndex, in camel case
		// unlike its hyphenated siblings. The element is optional. When it is absent,
		// getCustomIndex() returns null and the true default of activateAditionalDataIndex is
		// never reached unless the caller substitutes it.
		protected Properties.CustomIndex customIndex;
		@XmlElement(required = true)
		protected Properties.Print print;

		/**
		 * Gets the value of the pubChoice property.
		 *
		 * @return possible object is {@link Properties.PubChoice }
		 *
		 */
		public Properties.PubChoice getPubChoice()
		{
			// null when pub-choice was missing. The accessors of Properties supply no defaults
			// themselves; the defaults live in the getters of the nested types.
			return pubChoice;
		}

		/**
		 * Sets the value of the pubChoice property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.PubChoice }
		 *
		 */
		public void setPubChoice(Properties.PubChoice value)
		{
			this.pubChoice = value;
		}

		/**
		 * Gets the value of the mark property.
		 *
		 * @return possible object is {@link Properties.Mark }
		 *
		 */
		public Properties.Mark getMark()
		{
			return mark;
		}

		/**
		 * Sets the value of the mark property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Mark }
		 *
		 */
		public void setMark(Properties.Mark value)
		{
			this.mark = value;
		}

		/**
		 * Gets the value of the statistics property.
		 *
		 * @return possible object is {@link Properties.Statistics }
		 *
		 */
		public Properties.Statistics getStatistics()
		{
			return statistics;
		}

		/**
		 * Sets the value of the statistics property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Statistics }
		 *
		 */
		public void setStatistics(Properties.Statistics value)
		{
			this.statistics = value;
		}

		/**
		 * Gets the value of the history property.
		 *
		 * @return possible object is {@link Properties.History }
		 *
		 */
		public Properties.History getHistory()
		{
			return history;
		}

		/**
		 * Sets the value of the history property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.History }
		 *
		 */
		public void setHistory(Properties.History value)
		{
			this.history = value;
		}

		/**
		 * Gets the value of the identModule property.
		 *
		 * @return possible object is {@link Properties.IdentModule }
		 *
		 */
		public Properties.IdentModule getIdentModule()
		{
			return identModule;
		}

		/**
		 * Sets the value of the identModule property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.IdentModule }
		 *
		 */
		public void setIdentModule(Properties.IdentModule value)
		{
			this.identModule = value;
		}

		/**
		 * Gets the value of the passwordEncoder property.
		 *
		 * @return possible object is {@link Properties.PasswordEncoder }
		 *
		 */
		public Properties.PasswordEncoder getPasswordEncoder()
		{
			return passwordEncoder;
		}

		/**
		 * Sets the value of the passwordEncoder property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.PasswordEncoder }
		 *
		 */
		public void setPasswordEncoder(Properties.PasswordEncoder value)
		{
			this.passwordEncoder = value;
		}

		/**
		 * Gets the value of the extcomModules property.
		 *
		 * @return possible object is {@link Properties.ExtcomModules }
		 *
		 */
		public Properties.ExtcomModules getExtcomModules()
		{
			return extcomModules;
		}

		/**
		 * Sets the value of the extcomModules property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.ExtcomModules }
		 *
		 */
		public void setExtcomModules(Properties.ExtcomModules value)
		{
			this.extcomModules = value;
		}

		/**
		 * Gets the value of the userManagement property.
		 *
		 * @return possible object is {@link Properties.UserManagement }
		 *
		 */
		public Properties.UserManagement getUserManagement()
		{
			return userManagement;
		}

		/**
		 * Sets the value of the userManagement property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.UserManagement }
		 *
		 */
		public void setUserManagement(Properties.UserManagement value)
		{
			this.userManagement = value;
		}

		/**
		 * Gets the value of the launchOptions property.
		 *
		 * @return possible object is {@link Properties.LaunchOptions }
		 *
		 */
		public Properties.LaunchOptions getLaunchOptions()
		{
			return launchOptions;
		}

		/**
		 * Sets the value of the launchOptions property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.LaunchOptions }
		 *
		 */
		public void setLaunchOptions(Properties.LaunchOptions value)
		{
			this.launchOptions = value;
		}

		/**
		 * Gets the value of the duration property.
		 *
		 * @return possible object is {@link Properties.Duration }
		 *
		 */
		public Properties.Duration getDuration()
		{
			return duration;
		}

		/**
		 * Sets the value of the duration property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Duration }
		 *
		 */
		public void setDuration(Properties.Duration value)
		{
			this.duration = value;
		}

		/**
		 * Gets the value of the connection property.
		 *
		 * @return possible object is {@link Properties.Connection }
		 *
		 */
		public Properties.Connection getConnection()
		{
			return connection;
		}

		/**
		 * Sets the value of the connection property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Connection }
		 *
		 */
		public void setConnection(Properties.Connection value)
		{
			this.connection = value;
		}

		/**
		 * Gets the value of the userLogger property.
		 *
		 * @return possible object is {@link Properties.UserLogger }
		 *
		 */
		public Properties.UserLogger getUserLogger()
		{
			return userLogger;
		}

		/**
		 * Sets the value of the userLogger property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.UserLogger }
		 *
		 */
		public void setUserLogger(Properties.UserLogger value)
		{
			this.userLogger = value;
		}

		/**
		 * Gets the value of the consoleLogger property.
		 *
		 * @return possible object is {@link Properties.ConsoleLogger }
		 *
		 */
		public Properties.ConsoleLogger getConsoleLogger()
		{
			return consoleLogger;
		}

		/**
		 * Sets the value of the consoleLogger property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.ConsoleLogger }
		 *
		 */
		public void setConsoleLogger(Properties.ConsoleLogger value)
		{
			this.consoleLogger = value;
		}

		/**
		 * Gets the value of the language property.
		 *
		 * @return possible object is {@link Properties.Language }
		 *
		 */
		public Properties.Language getLanguage()
		{
			return language;
		}

		/**
		 * Sets the value of the language property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Language }
		 *
		 */
		public void setLanguage(Properties.Language value)
		{
			this.language = value;
		}

		/**
		 * Gets the value of the rfi property.
		 *
		 * @return possible object is {@link Properties.Rfi }
		 *
		 */
		public Properties.Rfi getRfi()
		{
			return rfi;
		}

		/**
		 * Sets the value of the rfi property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Rfi }
		 *
		 */
		public void setRfi(Properties.Rfi value)
		{
			this.rfi = value;
		}

		/**
		 * Gets the value of the viewers property.
		 *
		 * @return possible object is {@link Properties.Viewers }
		 *
		 */
		public Properties.Viewers getViewers()
		{
			return viewers;
		}

		/**
		 * Sets the value of the viewers property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Viewers }
		 *
		 */
		public void setViewers(Properties.Viewers value)
		{
			this.viewers = value;
		}

		/**
		 * Gets the value of the publicationCache property.
		 *
		 * @return possible object is {@link Properties.PublicationCache }
		 *
		 */
		public Properties.PublicationCache getPublicationCache()
		{
			return publicationCache;
		}

		/**
		 * Sets the value of the publicationCache property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.PublicationCache }
		 *
		 */
		public void setPublicationCache(Properties.PublicationCache value)
		{
			this.publicationCache = value;
		}

		/**
		 * Gets the value of the session property.
		 *
		 * @return possible object is {@link Properties.Session }
		 *
		 */
		public Properties.Session getSession()
		{
			return session;
		}

		/**
		 * Sets the value of the session property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Session }
		 *
		 */
		public void setSession(Properties.Session value)
		{
			this.session = value;
		}

		/**
		 * Gets the value of the webservices property.
		 *
		 * @return possible object is {@link Properties.Webservices }
		 *
		 */
		public Properties.Webservices getWebservices()
		{
			return webservices;
		}

		/**
		 * Sets the value of the webservices property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Webservices }
		 *
		 */
		public void setWebservices(Properties.Webservices value)
		{
			this.webservices = value;
		}

		/**
		 * Gets the value of the wordsearch property.
		 *
		 * @return possible object is {@link Properties.Wordsearch }
		 *
		 */
		public Properties.Wordsearch getWordsearch()
		{
			return wordsearch;
		}

		/**
		 * Sets the value of the wordsearch property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Wordsearch }
		 *
		 */
		public void setWordsearch(Properties.Wordsearch value)
		{
			this.wordsearch = value;
		}

		/**
		 * Gets the value of the cluster property.
		 *
		 * @return possible object is {@link Properties.Cluster }
		 *
		 */
		public Properties.Cluster getCluster()
		{
			return cluster;
		}

		/**
		 * Sets the value of the cluster property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Cluster }
		 *
		 */
		public void setCluster(Properties.Cluster value)
		{
			this.cluster = value;
		}

		/**
		 * Gets the value of the defragmentation property.
		 *
		 * @return possible object is {@link Properties.Defragmentation }
		 *
		 */
		public Properties.Defragmentation getDefragmentation()
		{
			return defragmentation;
		}

		/**
		 * Sets the value of the defragmentation property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Defragmentation }
		 *
		 */
		public void setDefragmentation(Properties.Defragmentation value)
		{
			this.defragmentation = value;
		}

		/**
		 * Gets the value of the update property.
		 *
		 * @return possible object is {@link Properties.Update }
		 *
		 */
		public Properties.Update getUpdate()
		{
			return update;
		}

		/**
		 * Sets the value of the update property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Update }
		 *
		 */
		public void setUpdate(Properties.Update value)
		{
			this.update = value;
		}

		/**
		 * Gets the value of the pdomCacheConfig property.
		 *
		 * @return possible object is {@link Properties.PdomCacheConfig }
		 *
		 */
		public Properties.PdomCacheConfig getPdomCacheConfig()
		{
			return pdomCacheConfig;
		}

		/**
		 * Sets the value of the pdomCacheConfig property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.PdomCacheConfig }
		 *
		 */
		public void setPdomCacheConfig(Properties.PdomCacheConfig value)
		{
			this.pdomCacheConfig = value;
		}

		/**
		 * Gets the value of the database property.
		 *
		 * @return possible object is {@link Properties.Database }
		 *
		 */
		public Properties.Database getDatabase()
		{
			return database;
		}

		/**
		 * Sets the value of the database property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Database }
		 *
		 */
		public void setDatabase(Properties.Database value)
		{
			this.database = value;
		}

		/**
		 * Gets the value of the plugins property.
		 *
		 * @return possible object is {@link Properties.Plugins }
		 *
		 */
		public Properties.Plugins getPlugins()
		{
			return plugins;
		}

		/**
		 * Sets the value of the plugins property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Plugins }
		 *
		 */
		public void setPlugins(Properties.Plugins value)
		{
			this.plugins = value;
		}

		/**
		 * Gets the value of the navigation property.
		 *
		 * @return possible object is {@link Properties.Navigation }
		 *
		 */
		public Properties.Navigation getNavigation()
		{
			return navigation;
		}

		/**
		 * Sets the value of the navigation property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Navigation }
		 *
		 */
		public void setNavigation(Properties.Navigation value)
		{
			this.navigation = value;
		}

		/**
		 * Gets the value of the embeddedLinks property.
		 *
		 * @return possible object is {@link Properties.EmbeddedLinks }
		 *
		 */
		public Properties.EmbeddedLinks getEmbeddedLinks()
		{
			return embeddedLinks;
		}

		/**
		 * Sets the value of the embeddedLinks property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.EmbeddedLinks }
		 *
		 */
		public void setEmbeddedLinks(Properties.EmbeddedLinks value)
		{
			this.embeddedLinks = value;
		}

		/**
		 * Gets the value of the alternativeUserHome property.
		 *
		 * @return possible object is {@link Properties.AlternativeUserHome }
		 *
		 */
		public Properties.AlternativeUserHome getAlternativeUserHome()
		{
			return alternativeUserHome;
		}

		/**
		 * Sets the value of the alternativeUserHome property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.AlternativeUserHome }
		 *
		 */
		public void setAlternativeUserHome(Properties.AlternativeUserHome value)
		{
			this.alternativeUserHome = value;
		}

		/**
		 * Gets the value of the tooltip property.
		 *
		 * @return possible object is {@link Properties.Tooltip }
		 *
		 */
		public Properties.Tooltip getTooltip()
		{
			return tooltip;
		}

		/**
		 * Sets the value of the tooltip property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Tooltip }
		 *
		 */
		public void setTooltip(Properties.Tooltip value)
		{
			this.tooltip = value;
		}

		/**
		 * Gets the value of the customIndex property.
		 *
		 * @return possible object is {@link Properties.CustomIndex }
		 *
		 */
		public Properties.CustomIndex getCustomIndex()
		{
			return customIndex;
		}

		/**
		 * Sets the value of the customIndex property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.CustomIndex }
		 *
		 */
		public void setCustomIndex(Properties.CustomIndex value)
		{
			this.customIndex = value;
		}

		/**
		 * Gets the value of the print property.
		 *
		 * @return possible object is {@link Properties.Print }
		 *
		 */
		public Properties.Print getPrint()
		{
			return print;
		}

		/**
		 * Sets the value of the print property.
		 *
		 * @param value
		 *            allowed object is {@link Properties.Print }
		 *
		 */
		public void setPrint(Properties.Print value)
		{
			this.print = value;
		}

		// Both attributes are required and have no defaults. getName() and getValue() return null
		// when the matching attribute is missing.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class AlternativeUserHome implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			@XmlAttribute(required = true)
			protected String name;
			@XmlAttribute(required = true)
			protected String value;

			/**
			 * Gets the value of the name property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getName()
			{
				return name;
			}

			/**
			 * Sets the value of the name property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setName(String value)
			{
				this.name = value;
			}

			/**
			 * Gets the value of the value property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getValue()
			{
				return value;
			}

			/**
			 * Sets the value of the value property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setValue(String value)
			{
				this.value = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class ConsoleLogger implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Kept as Integer so that an absent attribute can be told apart from one that was
			 * given. The getter maps absence to 10.
			 */
			@XmlAttribute(name = "rollover-console-logs-files-number")
			protected Integer rolloverConsoleLogsFilesNumber;

			/**
			 * Gets the value of the rolloverConsoleLogsFilesNumber property.
			 *
			 */
			public int getRolloverConsoleLogsFilesNumber()
			{
				// With no rollover-console-logs-files-number attribute, this returns 10. A value
				// of "3" returns 3, and passing null to the setter brings back 10.
				if (rolloverConsoleLogsFilesNumber == null)
				{
					return 10;
				}
				else
				{
					return rolloverConsoleLogsFilesNumber;
				}
			}

			/**
			 * Sets the value of the rolloverConsoleLogsFilesNumber property.
			 *
			 */
			public void setRolloverConsoleLogsFilesNumber(Integer value)
			{
				this.rolloverConsoleLogsFilesNumber = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="stale-check" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="keep-alive" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="max-total-connections" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="keep-alive-connection-timeout" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="keep-alive-timeout" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="max-keep-alive-requests" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="presence-confirmation-max-time" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Connection implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Every Connection attribute is an optional wrapper, and each getter substitutes its
			 * own default. Marshalling writes only the attributes that hold a value, never the
			 * defaults.
			 */
			@XmlAttribute(name = "stale-check")
			protected Boolean staleCheck;
			@XmlAttribute(name = "keep-alive")
			protected Boolean keepAlive;
			@XmlAttribute(name = "max-total-connections")
			protected Integer maxTotalConnections;
			@XmlAttribute(name = "keep-alive-connection-timeout")
			protected Integer keepAliveConnectionTimeout;
			@XmlAttribute(name = "keep-alive-timeout")
			protected Integer keepAliveTimeout;
			@XmlAttribute(name = "max-keep-alive-requests")
			protected Integer maxKeepAliveRequests;
			@XmlAttribute(name = "presence-confirmation-max-time")
			protected Integer presenceConfirmationMaxTime;

			/**
			 * Gets the value of the staleCheck property.
			 *
			 */
			public boolean isStaleCheck()
			{
				// Returns false when stale-check is absent.
				if (staleCheck == null)
				{
					return false;
				}
				else
				{
					return staleCheck;
				}
			}

			/**
			 * Sets the value of the staleCheck property.
			 *
			 */
			public void setStaleCheck(Boolean value)
			{
				this.staleCheck = value;
			}

			/**
			 * Gets the value of the keepAlive property.
			 *
			 */
			public boolean isKeepAlive()
			{
				// Returns true when keep-alive is absent, unlike staleCheck. Only an explicit
				// keep-alive="false" makes this return false.
				if (keepAlive == null)
				{
					return true;
				}
				else
				{
					return keepAlive;
				}
			}

			/**
			 * Sets the value of the keepAlive property.
			 *
			 */
			public void setKeepAlive(Boolean value)
			{
				this.keepAlive = value;
			}

			/**
			 * Gets the value of the maxTotalConnections property.
			 *
			 */
			public int getMaxTotalConnections()
			{
				if (maxTotalConnections == null)
				{
					// Returns 6 when max-total-connections is absent. Setting null brings that
					// default back.
					return 6;
				}
				else
				{
					return maxTotalConnections;
				}
			}

			/**
			 * Sets the value of the maxTotalConnections property.
			 *
			 */
			public void setMaxTotalConnections(Integer value)
			{
				this.maxTotalConnections = value;
			}

			/**
			 * Gets the value of the keepAliveConnectionTimeout property.
			 *
			 */
			public int getKeepAliveConnectionTimeout()
			{
				if (keepAliveConnectionTimeout == null)
				{
					// Returns 300 when keep-alive-connection-timeout is absent. This value is
					// independent of keepAliveTimeout.
					return 300;
				}
				else
				{
					return keepAliveConnectionTimeout;
				}
			}

			/**
			 * Sets the value of the keepAliveConnectionTimeout property.
			 *
			 */
			public void setKeepAliveConnectionTimeout(Integer value)
			{
				this.keepAliveConnectionTimeout = value;
			}

			/**
			 * Gets the value of the keepAliveTimeout property.
			 *
			 */
			public int getKeepAliveTimeout()
			{
				if (keepAliveTimeout == null)
				{
					// Returns 120 when keep-alive-timeout is absent.
					// presence-confirmation-max-time shares the same default, but the two are
					// separate fields.
					return 120;
				}
				else
				{
					return keepAliveTimeout;
				}
			}

			/**
			 * Sets the value of the keepAliveTimeout property.
			 *
			 */
			public void setKeepAliveTimeout(Integer value)
			{
				this.keepAliveTimeout = value;
			}

			/**
			 * Gets the value of the maxKeepAliveRequests property.
			 *
			 */
			public int getMaxKeepAliveRequests()
			{
				if (maxKeepAliveRequests == null)
				{
					// Returns 100 when max-keep-alive-requests is absent.
					return 100;
				}
				else
				{
					return maxKeepAliveRequests;
				}
			}

			/**
			 * Sets the value of the maxKeepAliveRequests property.
			 *
			 */
			public void setMaxKeepAliveRequests(Integer value)
			{
				this.maxKeepAliveRequests = value;
			}

			/**
			 * Gets the value of the presenceConfirmationMaxTime property.
			 *
			 */
			public int getPresenceConfirmationMaxTime()
			{
				if (presenceConfirmationMaxTime == null)
				{
					// Returns 120 when presence-confirmation-max-time is absent.
					return 120;
				}
				else
				{
					return presenceConfirmationMaxTime;
				}
			}

			/**
			 * Sets the value of the presenceConfirmationMaxTime property.
			 *
			 */
			public void setPresenceConfirmationMaxTime(Integer value)
			{
				this.presenceConfirmationMaxTime = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="activated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="public-host" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="public-ext-url" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="hosts" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="tcp-port" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="members" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="interfaces" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="shared-directory" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Cluster implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Every Cluster getter has a default, so none of them returns null. String attributes
			 * default to the empty string, except hosts.
			 */
			@XmlAttribute
			protected Boolean activated;
			@XmlAttribute(name = "public-host")
			protected String publicHost;
			@XmlAttribute(name = "public-ext-url")
			protected String publicExtUrl;
			@XmlAttribute
			protected String hosts;
			@XmlAttribute(name = "tcp-port")
			protected Integer tcpPort;
			@XmlAttribute
			protected String members;
			@XmlAttribute
			protected String interfaces;
			@XmlAttribute(name = "shared-directory")
			protected String sharedDirectory;

			/**
			 * Gets the value of the activated property.
			 *
			 */
			public boolean isActivated()
			{
				if (activated == null)
				{
					// Returns false when activated is absent. The other Cluster getters still
					// return their values or defaults whatever this flag holds.
					return false;
				}
				else
				{
					return activated;
				}
			}

			/**
			 * Sets the value of the activated property.
			 *
			 */
			public void setActivated(Boolean value)
			{
				this.activated = value;
			}

			/**
			 * Gets the value of the publicHost property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getPublicHost()
			{
				// A missing public-host is returned as the empty string rather than null. Callers
				// therefore cannot tell a missing attribute from public-host="".
				if (publicHost == null)
				{
					return "";
				}
				else
				{
					return publicHost;
				}
			}

			/**
			 * Sets the value of the publicHost property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setPublicHost(String value)
			{
				this.publicHost = value;
			}

			/**
			 * Gets the value of the publicExtUrl property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getPublicExtUrl()
			{
				// Returns the empty string when public-ext-url is missing, the same as for an
				// explicitly empty value.
				if (publicExtUrl == null)
				{
					return "";
				}
				else
				{
					return publicExtUrl;
				}
			}

			/**
			 * Sets the value of the publicExtUrl property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setPublicExtUrl(String value)
			{
				this.publicExtUrl = value;
			}

			/**
			 * Gets the value of the hosts property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getHosts()
			{
				if (hosts == null)
				{
					// The default is a single string holding two host tokens separated by one
					// space. Callers that need the hosts one by one have to split it themselves,
					// and the same applies to a configured value.
					return "localhost 127.0.0.1";
				}
				else
				{
					return hosts;
				}
			}

			/**
			 * Sets the value of the hosts property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setHosts(String value)
			{
				this.hosts = value;
			}

			/**
			 * Gets the value of the tcpPort property.
			 *
			 */
			public int getTcpPort()
			{
				if (tcpPort == null)
				{
					// Returns 5701 when tcp-port is absent. Setting null brings that default back.
					return 5701;
				}
				else
				{
					return tcpPort;
				}
			}

			/**
			 * Sets the value of the tcpPort property.
			 *
			 */
			public void setTcpPort(Integer value)
			{
				this.tcpPort = value;
			}

			/**
			 * Gets the value of the members property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getMembers()
			{
				if (members == null)
				{
					// Returns the empty string when members is absent.
					return "";
				}
				else
				{
					return members;
				}
			}

			/**
			 * Sets the value of the members property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setMembers(String value)
			{
				this.members = value;
			}

			/**
			 * Gets the value of the interfaces property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getInterfaces()
			{
				if (interfaces == null)
				{
					// Returns the empty string when interfaces is absent.
					return "";
				}
				else
				{
					return interfaces;
				}
			}

			/**
			 * Sets the value of the interfaces property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setInterfaces(String value)
			{
				this.interfaces = value;
			}

			/**
			 * Gets the value of the sharedDirectory property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getSharedDirectory()
			{
				if (sharedDirectory == null)
				{
					// Returns the empty string when shared-directory is absent.
					return "";
				}
				else
				{
					return sharedDirectory;
				}
			}

			/**
			 * Sets the value of the sharedDirectory property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setSharedDirectory(String value)
			{
				this.sharedDirectory = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="type" use="required" type="{}DatabaseType" />
		 *       &lt;attribute name="configuration" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="navigation-history-size" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *       &lt;attribute name="update-history-size" type="{http://www.w3.org/2001/XMLSchema}int" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Database implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * type is required and has no default, so getType() returns null when the attribute
			 * was missing.
			 */
			@XmlAttribute(required = true)
			protected DatabaseType type;
			/**
			 * configuration is optional with no default, so getConfiguration() returns null when
			 * it is absent.
			 */
			@XmlAttribute
			protected String configuration;
			@XmlAttribute(name = "navigation-history-size")
			protected Integer navigationHistorySize;
			@XmlAttribute(name = "update-history-size")
			protected Integer updateHistorySize;

			/**
			 * Gets the value of the type property.
			 *
			 * @return possible object is {@link DatabaseType }
			 *
			 */
			public DatabaseType getType()
			{
				return type;
			}

			/**
			 * Sets the value of the type property.
			 *
			 * @param value
			 *            allowed object is {@link DatabaseType }
			 *
			 */
			public void setType(DatabaseType value)
			{
				this.type = value;
			}

			/**
			 * Gets the value of the configuration property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getConfiguration()
			{
				return configuration;
			}

			/**
			 * Sets the value of the configuration property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setConfiguration(String value)
			{
				this.configuration = value;
			}

			/**
			 * Gets the value of the navigationHistorySize property.
			 *
			 */
			public int getNavigationHistorySize()
			{
				if (navigationHistorySize == null)
				{
					// Returns 30 when navigation-history-size is absent.
					return 30;
				}
				else
				{
					return navigationHistorySize;
				}
			}

			/**
			 * Sets the value of the navigationHistorySize property.
			 *
			 */
			public void setNavigationHistorySize(Integer value)
			{
				this.navigationHistorySize = value;
			}

			/**
			 * Gets the value of the updateHistorySize property.
			 *
			 */
			public int getUpdateHistorySize()
			{
				if (updateHistorySize == null)
				{
					// Returns 730 when update-history-size is absent. This value is independent of
					// navigationHistorySize.
					return 730;
				}
				else
				{
					return updateHistorySize;
				}
			}

			/**
			 * Sets the value of the updateHistorySize property.
			 *
			 */
			public void setUpdateHistorySize(Integer value)
			{
				this.updateHistorySize = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="activateAditionalDataIndex" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class CustomIndex implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The XML attribute name is the field name exactly as written,
			 * activateAditionalDataIndex. Renaming the field in any way changes which attribute it
			 * binds to, and existing documents then read as absent, giving true.
			 */
			@XmlAttribute
			protected Boolean activateAditionalDataIndex;

			/**
			 * Gets the value of the activateAditionalDataIndex property.
			 *
			 */
			public boolean isActivateAditionalDataIndex()
			{
				if (activateAditionalDataIndex == null)
				{
					// Returns true when the attribute is absent. This is reached only when the
					// optional customIndex element itself is present.
					return true;
				}
				else
				{
					return activateAditionalDataIndex;
				}
			}

			/**
			 * Sets the value of the activateAditionalDataIndex property.
			 *
			 */
			public void setActivateAditionalDataIndex(Boolean value)
			{
				this.activateAditionalDataIndex = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Defragmentation implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Without a name on the annotation, the XML attributes are minFragmentationRate and
			 * criticalFragmentationRate, in camel case, not hyphenated like most attributes in
			 * this file.
			 */
			@XmlAttribute
			protected Integer minFragmentationRate;
			@XmlAttribute
			protected Integer criticalFragmentationRate;

			/**
			 * Gets the value of the minFragmentationRate property.
			 *
			 */
			public int getMinFragmentationRate()
			{
				if (minFragmentationRate == null)
				{
					// Returns 20 when absent. Nothing here compares it with
					// criticalFragmentationRate: with both absent the pair is 20 and 50, but
					// configured values are returned as given even if min exceeds critical.
					return 20;
				}
				else
				{
					return minFragmentationRate;
				}
			}

			/**
			 * Sets the value of the minFragmentationRate property.
			 *
			 */
			public void setMinFragmentationRate(Integer value)
			{
				this.minFragmentationRate = value;
			}

			/**
			 * Gets the value of the criticalFragmentationRate property.
			 *
			 */
			public int getCriticalFragmentationRate()
			{
				if (criticalFragmentationRate == null)
				{
					// Returns 50 when criticalFragmentationRate is absent.
					return 50;
				}
				else
				{
					return criticalFragmentationRate;
				}
			}

			/**
			 * Sets the value of the criticalFragmentationRate property.
			 *
			 */
			public void setCriticalFragmentationRate(Integer value)
			{
				this.criticalFragmentationRate = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class EmbeddedLinks implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The attribute names limit and reload are the field names.
			 */
			@XmlAttribute
			protected Integer limit;
			@XmlAttribute
			protected Boolean reload;

			/**
			 * Gets the value of the limit property.
			 *
			 */
			public int getLimit()
			{
				if (limit == null)
				{
					// Returns 3 when limit is absent.
					return 3;
				}
				else
				{
					return limit;
				}
			}

			/**
			 * Sets the value of the limit property.
			 *
			 */
			public void setLimit(Integer value)
			{
				this.limit = value;
			}

			/**
			 * Gets the value of the reload property.
			 *
			 */
			public boolean isReload()
			{
				if (reload == null)
				{
					// Returns false when reload is absent.
					return false;
				}
				else
				{
					return reload;
				}
			}

			/**
			 * Sets the value of the reload property.
			 *
			 */
			public void setReload(Boolean value)
			{
				this.reload = value;
			}
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Duration implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * required = true on a primitive int does not stop a missing session-timeout from
			 * reading as 0. Unlike the other durations in this class, no default is substituted,
			 * and the attribute is always written, as 0 when nothing was set.
			 */
			@XmlAttribute(name = "session-timeout", required = true)
			protected int sessionTimeout;
			@XmlAttribute(name = "persistent-connexion-timeout")
			protected Integer persistentConnexionTimeout;
			@XmlAttribute(name = "check-client-timeout")
			protected Integer checkClientTimeout;
			@XmlAttribute(name = "sso-waiting-time-jnlp")
			protected Integer ssoWaitingTimeJnlp;
			@XmlAttribute(name = "polling-request-delay")
			protected Integer pollingRequestDelay;
			@XmlAttribute(name = "polling-request-delay-fast")
			protected Integer pollingRequestDelayFast;
			@XmlAttribute(name = "maximum-establish-connection-time")
			protected Integer maximumEstablishConnectionTime;

			/**
			 * Gets the value of the sessionTimeout property.
			 *
			 */
			public int getSessionTimeout()
			{
				// Returns 0 when session-timeout was missing, and 0 is also what a caller gets
				// before any value is set.
				return sessionTimeout;
			}

			/**
			 * Sets the value of the sessionTimeout property.
			 *
			 */
			public void setSessionTimeout(int value)
			{
				this.sessionTimeout = value;
			}

			/**
			 * Gets the value of the persistentConnexionTimeout property.
			 *
			 */
			public int getPersistentConnexionTimeout()
			{
				if (persistentConnexionTimeout == null)
				{
					// Returns 30 when persistent-connexion-timeout is absent.
					return 30;
				}
				else
				{
					return persistentConnexionTimeout;
				}
			}

			/**
			 * Sets the value of the persistentConnexionTimeout property.
			 *
			 */
			public void setPersistentConnexionTimeout(Integer value)
			{
				this.persistentConnexionTimeout = value;
			}

			/**
			 * Gets the value of the checkClientTimeout property.
			 *
			 */
			public int getCheckClientTimeout()
			{
				if (checkClientTimeout == null)
				{
					// Returns 5 when check-client-timeout is absent.
					return 5;
				}
				else
				{
					return checkClientTimeout;
				}
			}

			/**
			 * Sets the value of the checkClientTimeout property.
			 *
			 */
			public void setCheckClientTimeout(Integer value)
			{
				this.checkClientTimeout = value;
			}

			/**
			 * Gets the value of the ssoWaitingTimeJnlp property.
			 *
			 */
			public int getSsoWaitingTimeJnlp()
			{
				if (ssoWaitingTimeJnlp == null)
				{
					// Returns 0 when sso-waiting-time-jnlp is absent, which cannot be told apart
					// from an explicit "0".
					return 0;
				}
				else
				{
					return ssoWaitingTimeJnlp;
				}
			}

			/**
			 * Sets the value of the ssoWaitingTimeJnlp property.
			 *
			 */
			public void setSsoWaitingTimeJnlp(Integer value)
			{
				this.ssoWaitingTimeJnlp = value;
			}

			/**
			 * Gets the value of the pollingRequestDelay property.
			 *
			 */
			public int getPollingRequestDelay()
			{
				if (pollingRequestDelay == null)
				{
					// Returns 60 when polling-request-delay is absent. With both polling
					// attributes absent, the pair is 60 and 2.
					return 60;
				}
				else
				{
					return pollingRequestDelay;
				}
			}

			/**
			 * Sets the value of the pollingRequestDelay property.
			 *
			 */
			public void setPollingRequestDelay(Integer value)
			{
				this.pollingRequestDelay = value;
			}

			/**
			 * Gets the value of the pollingRequestDelayFast property.
			 *
			 */
			public int getPollingRequestDelayFast()
			{
				if (pollingRequestDelayFast == null)
				{
					// Returns 2 when polling-request-delay-fast is absent. Nothing here checks it
					// against pollingRequestDelay.
					return 2;
				}
				else
				{
					return pollingRequestDelayFast;
				}
			}

			/**
			 * Sets the value of the pollingRequestDelayFast property.
			 *
			 */
			public void setPollingRequestDelayFast(Integer value)
			{
				this.pollingRequestDelayFast = value;
			}

			/**
			 * Gets the value of the maximumEstablishConnectionTime property.
			 *
			 */
			public int getMaximumEstablishConnectionTime()
			{
				if (maximumEstablishConnectionTime == null)
				{
					// Returns 10 when maximum-establish-connection-time is absent.
					return 10;
				}
				else
				{
					return maximumEstablishConnectionTime;
				}
			}

			/**
			 * Sets the value of the maximumEstablishConnectionTime property.
			 *
			 */
			public void setMaximumEstablishConnectionTime(Integer value)
			{
				this.maximumEstablishConnectionTime = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "extcomModule" })
		public static class ExtcomModules implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// Each extcom-module child becomes one entry. The wrapping extcom-modules element
			// itself is required in Properties.
			@XmlElement(name = "extcom-module")
			protected List<ExtcomModule> extcomModule;

			/**
			 * Gets the value of the extcomModule property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the extcomModule property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getExtcomModule().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Properties.ExtcomModules.ExtcomModule }
			 *
			 *
			 */
			public List<ExtcomModule> getExtcomModule()
			{
				// Created on first access, and empty when the wrapper had no extcom-module
				// children.
				if (extcomModule == null)
				{
					extcomModule = new ArrayList<>();
				}
				return this.extcomModule;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="name" use="required">
			 *         &lt;simpleType>
			 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
			 *             &lt;whiteSpace value="collapse"/>
			 *           &lt;/restriction>
			 *         &lt;/simpleType>
			 *       &lt;/attribute>
			 *       &lt;attribute name="extcom-module" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="configuration" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class ExtcomModule implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				/**
				 * All three attributes are required and have no defaults. The schema asks for
				 * whitespace collapsing on name, but the field does not apply it, so the value is
				 * returned exactly as read.
				 */
				@XmlAttribute(required = true)
				protected String name;
				@XmlAttribute(name = "extcom-module", required = true)
				protected String extcomModule;
				@XmlAttribute(required = true)
				protected String configuration;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getName()
				{
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setName(String value)
				{
					this.name = value;
				}

				/**
				 * Gets the value of the extcomModule property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getExtcomModule()
				{
					return extcomModule;
				}

				/**
				 * Sets the value of the extcomModule property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setExtcomModule(String value)
				{
					this.extcomModule = value;
				}

				/**
				 * Gets the value of the configuration property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getConfiguration()
				{
					return configuration;
				}

				/**
				 * Sets the value of the configuration property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setConfiguration(String value)
				{
					this.configuration = value;
				}

			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class History implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Both history attributes are optional wrappers with the same default.
			 */
			@XmlAttribute(name = "access-hist-size")
			protected Integer accessHistSize;
			@XmlAttribute(name = "navigation-hist-size")
			protected Integer navigationHistSize;

			/**
			 * Gets the value of the accessHistSize property.
			 *
			 */
			public int getAccessHistSize()
			{
				if (accessHistSize == null)
				{
					// Returns 100 when access-hist-size is absent.
					return 100;
				}
				else
				{
					return accessHistSize;
				}
			}

			/**
			 * Sets the value of the accessHistSize property.
			 *
			 */
			public void setAccessHistSize(Integer value)
			{
				this.accessHistSize = value;
			}

			/**
			 * Gets the value of the navigationHistSize property.
			 *
			 */
			public int getNavigationHistSize()
			{
				if (navigationHistSize == null)
				{
					// Returns 100 when navigation-hist-size is absent. This value is independent
					// of accessHistSize.
					return 100;
				}
				else
				{
					return navigationHistSize;
				}
			}

			/**
			 * Sets the value of the navigationHistSize property.
			 *
			 */
			public void setNavigationHistSize(Integer value)
			{
				this.navigationHistSize = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="ident-module" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="configuration" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class IdentModule implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Both attributes are required and have no defaults. The getters return null when an
			 * attribute is missing.
			 */
			@XmlAttribute(name = "ident-module", required = true)
			protected String identModule;
			@XmlAttribute(required = true)
			protected String configuration;

			/**
			 * Gets the value of the identModule property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getIdentModule()
			{
				return identModule;
			}

			/**
			 * Sets the value of the identModule property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setIdentModule(String value)
			{
				this.identModule = value;
			}

			/**
			 * Gets the value of the configuration property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getConfiguration()
			{
				return configuration;
			}

			/**
			 * Sets the value of the configuration property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setConfiguration(String value)
			{
				this.configuration = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Language implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * CollapsedStringAdapter acts only when reading: it strips leading and trailing
			 * whitespace and turns inner runs of whitespace into one space, so " en  GB " becomes
			 * "en GB". On writing, the value passes through exactly as set. XmlSchemaType only
			 * names the schema type and does not check the value. There is no default, so
			 * getLocale() is null when the attribute is absent.
			 */
			@XmlAttribute
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "language")
			protected String locale;

			/**
			 * Gets the value of the locale property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getLocale()
			{
				return locale;
			}

			/**
			 * Sets the value of the locale property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setLocale(String value)
			{
				this.locale = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class LaunchOptions implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Every launch option is optional. use-automatic-links defaults to true, and all the
			 * others default to false.
			 */
			@XmlAttribute(name = "use-automatic-links")
			protected Boolean useAutomaticLinks;
			@XmlAttribute(name = "automatic-font-detection")
			protected Boolean automaticFontDetection;
			@XmlAttribute(name = "configuration-filtering")
			protected Boolean configurationFiltering;
			@XmlAttribute(name = "client-sandbox-mode")
			protected Boolean clientSandboxMode;
			@XmlAttribute(name = "check-cert")
			protected Boolean checkCert;
			@XmlAttribute(name = "check-signature")
			protected Boolean checkSignature;

			/**
			 * Gets the value of the useAutomaticLinks property.
			 *
			 */
			public boolean isUseAutomaticLinks()
			{
				if (useAutomaticLinks == null)
				{
					// Returns true when use-automatic-links is absent. Only an explicit "false"
					// turns it off.
					return true;
				}
				else
				{
					return useAutomaticLinks;
				}
			}

			/**
			 * Sets the value of the useAutomaticLinks property.
			 *
			 */
			public void setUseAutomaticLinks(Boolean value)
			{
				this.useAutomaticLinks = value;
			}

			/**
			 * Gets the value of the automaticFontDetection property.
			 *
			 */
			public boolean isAutomaticFontDetection()
			{
				if (automaticFontDetection == null)
				{
					// Returns false when automatic-font-detection is absent.
					return false;
				}
				else
				{
					return automaticFontDetection;
				}
			}

			/**
			 * Sets the value of the automaticFontDetection property.
			 *
			 */
			public void setAutomaticFontDetection(Boolean value)
			{
				this.automaticFontDetection = value;
			}

			/**
			 * Gets the value of the configurationFiltering property.
			 *
			 */
			public boolean isConfigurationFiltering()
			{
				if (configurationFiltering == null)
				{
					// Returns false when configuration-filtering is absent.
					return false;
				}
				else
				{
					return configurationFiltering;
				}
			}

			/**
			 * Sets the value of the configurationFiltering property.
			 *
			 */
			public void setConfigurationFiltering(Boolean value)
			{
				this.configurationFiltering = value;
			}

			/**
			 * Gets the value of the clientSandboxMode property.
			 *
			 */
			public boolean isClientSandboxMode()
			{
				if (clientSandboxMode == null)
				{
					// Returns false when client-sandbox-mode is absent.
					return false;
				}
				else
				{
					return clientSandboxMode;
				}
			}

			/**
			 * Sets the value of the clientSandboxMode property.
			 *
			 */
			public void setClientSandboxMode(Boolean value)
			{
				this.clientSandboxMode = value;
			}

			/**
			 * Gets the value of the checkCert property.
			 *
			 */
			public boolean isCheckCert()
			{
				if (checkCert == null)
				{
					// Returns false when check-cert is absent.
					return false;
				}
				else
				{
					return checkCert;
				}
			}

			/**
			 * Sets the value of the checkCert property.
			 *
			 */
			public void setCheckCert(Boolean value)
			{
				this.checkCert = value;
			}

			/**
			 * Gets the value of the checkSignature property.
			 *
			 */
			public boolean isCheckSignature()
			{
				if (checkSignature == null)
				{
					// Returns false when check-signature is absent. This value is independent of
					// checkCert.
					return false;
				}
				else
				{
					return checkSignature;
				}
			}

			/**
			 * Sets the value of the checkSignature property.
			 *
			 */
			public void setCheckSignature(Boolean value)
			{
				this.checkSignature = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Mark implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * max-attachment-size is an optional int attribute.
			 */
			@XmlAttribute(name = "max-attachment-size")
			protected Integer maxAttachmentSize;

			/**
			 * Gets the value of the maxAttachmentSize property.
			 *
			 */
			public int getMaxAttachmentSize()
			{
				if (maxAttachmentSize == null)
				{
					// Returns 4194304 when max-attachment-size is absent, which equals 4 * 1024 *
					// 1024.
					return 4194304;
				}
				else
				{
					return maxAttachmentSize;
				}
			}

			/**
			 * Sets the value of the maxAttachmentSize property.
			 *
			 */
			public void setMaxAttachmentSize(Integer value)
			{
				this.maxAttachmentSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Navigation implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Both navigation modes default to true, and the counts have their own defaults.
			 */
			@XmlAttribute(name = "continuous-mode")
			protected Boolean continuousMode;
			@XmlAttribute(name = "pre-fetch-mode")
			protected Boolean preFetchMode;
			@XmlAttribute(name = "pre-fetch-page-number")
			protected Integer preFetchPageNumber;
			@XmlAttribute(name = "pre-fetch-max-page")
			protected Integer preFetchMaxPage;
			@XmlAttribute(name = "forms-pool-size")
			protected Integer formsPoolSize;

			/**
			 * Gets the value of the continuousMode property.
			 *
			 */
			public boolean isContinuousMode()
			{
				if (continuousMode == null)
				{
					// Returns true when continuous-mode is absent.
					return true;
				}
				else
				{
					return continuousMode;
				}
			}

			/**
			 * Sets the value of the continuousMode property.
			 *
			 */
			public void setContinuousMode(Boolean value)
			{
				this.continuousMode = value;
			}

			/**
			 * Gets the value of the preFetchMode property.
			 *
			 */
			public boolean isPreFetchMode()
			{
				if (preFetchMode == null)
				{
					// Returns true when pre-fetch-mode is absent.
					return true;
				}
				else
				{
					return preFetchMode;
				}
			}

			/**
			 * Sets the value of the preFetchMode property.
			 *
			 */
			public void setPreFetchMode(Boolean value)
			{
				this.preFetchMode = value;
			}

			/**
			 * Gets the value of the preFetchPageNumber property.
			 *
			 */
			public int getPreFetchPageNumber()
			{
				if (preFetchPageNumber == null)
				{
					// Returns 4 when pre-fetch-page-number is absent. pre-fetch-max-page also
					// defaults to 4, but nothing ties the two values together.
					return 4;
				}
				else
				{
					return preFetchPageNumber;
				}
			}

			/**
			 * Sets the value of the preFetchPageNumber property.
			 *
			 */
			public void setPreFetchPageNumber(Integer value)
			{
				this.preFetchPageNumber = value;
			}

			/**
			 * Gets the value of the preFetchMaxPage property.
			 *
			 */
			public int getPreFetchMaxPage()
			{
				if (preFetchMaxPage == null)
				{
					// Returns 4 when pre-fetch-max-page is absent.
					return 4;
				}
				else
				{
					return preFetchMaxPage;
				}
			}

			/**
			 * Sets the value of the preFetchMaxPage property.
			 *
			 */
			public void setPreFetchMaxPage(Integer value)
			{
				this.preFetchMaxPage = value;
			}

			/**
			 * Gets the value of the formsPoolSize property.
			 *
			 */
			public int getFormsPoolSize()
			{
				if (formsPoolSize == null)
				{
					// Returns 16 when forms-pool-size is absent.
					return 16;
				}
				else
				{
					return formsPoolSize;
				}
			}

			/**
			 * Sets the value of the formsPoolSize property.
			 *
			 */
			public void setFormsPoolSize(Integer value)
			{
				this.formsPoolSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class PdomCacheConfig implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Unlike most types in Properties, none of these getters supplies a default.
			 * optimizationStrategy, the container cache bounds and ratio are all null when their
			 * attributes are absent. Because the getters return Integer and Float wrappers,
			 * unboxing them without a null check throws NullPointerException.
			 */
			@XmlAttribute
			protected OptimizationStrategy optimizationStrategy;
			@XmlAttribute(name = "min-container-cache")
			protected Integer minContainerCache;
			@XmlAttribute(name = "max-container-cache")
			protected Integer maxContainerCache;
			@XmlAttribute
			protected Float ratio;

			/**
			 * Gets the value of the optimizationStrategy property.
			 *
			 * @return possible object is {@link OptimizationStrategy }
			 *
			 */
			public OptimizationStrategy getOptimizationStrategy()
			{
				return optimizationStrategy;
			}

			/**
			 * Sets the value of the optimizationStrategy property.
			 *
			 * @param value
			 *            allowed object is {@link OptimizationStrategy }
			 *
			 */
			public void setOptimizationStrategy(OptimizationStrategy value)
			{
				this.optimizationStrategy = value;
			}

			/**
			 * Gets the value of the minContainerCache property.
			 *
			 */
			public Integer getMinContainerCache()
			{
				// May be null. Check before unboxing.
				return minContainerCache;
			}

			/**
			 * Sets the value of the minContainerCache property.
			 *
			 */
			public void setMinContainerCache(Integer value)
			{
				this.minContainerCache = value;
			}

			/**
			 * Gets the value of the maxContainerCache property.
			 *
			 */
			public Integer getMaxContainerCache()
			{
				// May be null. Nothing here compares it with minContainerCache.
				return maxContainerCache;
			}

			/**
			 * Sets the value of the maxContainerCache property.
			 *
			 */
			public void setMaxContainerCache(Integer value)
			{
				this.maxContainerCache = value;
			}

			/**
			 * Gets the value of the ratio property.
			 *
			 * @return possible object is {@link Float }
			 *
			 */
			public Float getRatio()
			{
				// null when the ratio attribute is absent. No default ratio is applied.
				return ratio;
			}

			/**
			 * Sets the value of the ratio property.
			 *
			 * @param value
			 *            allowed object is {@link Float }
			 *
			 */
			public void setRatio(Float value)
			{
				this.ratio = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="password-encoder" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *       &lt;attribute name="configuration" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class PasswordEncoder implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * Both attributes are required and have no defaults. The schema asks for whitespace
			 * collapsing, but the fields do not apply it.
			 */
			@XmlAttribute(name = "password-encoder", required = true)
			protected String passwordEncoder;
			@XmlAttribute(required = true)
			protected String configuration;

			/**
			 * Gets the value of the passwordEncoder property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getPasswordEncoder()
			{
				return passwordEncoder;
			}

			/**
			 * Sets the value of the passwordEncoder property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setPasswordEncoder(String value)
			{
				this.passwordEncoder = value;
			}

			/**
			 * Gets the value of the configuration property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getConfiguration()
			{
				return configuration;
			}

			/**
			 * Sets the value of the configuration property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setConfiguration(String value)
			{
				this.configuration = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="plugin" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="activated" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="plugin-osgi" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="directory-location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="relative-to" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="contains-jars" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *                 &lt;attribute name="activated" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *                 &lt;attribute name="destination" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "plugin", "pluginOsgi" })
		public static class Plugins implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// Without @XmlElement, the element name "plugin" comes from the field name. Entries
			// keep document order.
			protected List<Properties.Plugins.Plugin> plugin;
			// plugin-osgi entries are kept in a list separate from plugin. propOrder writes all
			// plugin elements before all plugin-osgi elements, whatever their order on input.
			@XmlElement(name = "plugin-osgi")
			protected List<Properties.Plugins.PluginOsgi> pluginOsgi;

			/**
			 * Gets the value of the plugin property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the plugin property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getPlugin().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Properties.Plugins.Plugin }
			 *
			 *
			 */
			public List<Properties.Plugins.Plugin> getPlugin()
			{
				// Created on first access, and empty when there were no plugin children.
				if (plugin == null)
				{
					plugin = new ArrayList<>();
				}
				return this.plugin;
			}

			/**
			 * Gets the value of the pluginOsgi property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the pluginOsgi property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getPluginOsgi().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Properties.Plugins.PluginOsgi }
			 *
			 *
			 */
			public List<Properties.Plugins.PluginOsgi> getPluginOsgi()
			{
				// Created on first access, and empty when there were no plugin-osgi children.
				if (pluginOsgi == null)
				{
					pluginOsgi = new ArrayList<>();
				}
				return this.pluginOsgi;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="activated" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Plugin implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				@XmlAttribute(required = true)
				protected String name;
				/**
				 * A primitive boolean, so a missing activated attribute reads as false, and false
				 * is always written back.
				 */
				@XmlAttribute(required = true)
				protected boolean activated;

				/**
				 * Gets the value of the name property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getName()
				{
					return name;
				}

				/**
				 * Sets the value of the name property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setName(String value)
				{
					this.name = value;
				}

				/**
				 * Gets the value of the activated property.
				 *
				 */
				public boolean isActivated()
				{
					// Returns false when activated was missing, the same as an explicit "false".
					return activated;
				}

				/**
				 * Sets the value of the activated property.
				 *
				 */
				public void setActivated(boolean value)
				{
					this.activated = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="directory-location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="relative-to" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="contains-jars" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="activated" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="destination" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class PluginOsgi implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				/**
				 * directory-location and destination are required strings with no defaults.
				 * relative-to is optional.
				 */
				@XmlAttribute(name = "directory-location", required = true)
				protected String directoryLocation;
				@XmlAttribute(name = "relative-to")
				protected String relativeTo;
				/**
				 * containsJars and activated are primitive booleans: a missing attribute reads as
				 * false, and both are always written out.
				 */
				@XmlAttribute(name = "contains-jars", required = true)
				protected boolean containsJars;
				@XmlAttribute(required = true)
				protected boolean activated;
				@XmlAttribute(required = true)
				protected String destination;

				/**
				 * Gets the value of the directoryLocation property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getDirectoryLocation()
				{
					return directoryLocation;
				}

				/**
				 * Sets the value of the directoryLocation property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setDirectoryLocation(String value)
				{
					this.directoryLocation = value;
				}

				/**
				 * Gets the value of the relativeTo property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getRelativeTo()
				{
					// null when relative-to is absent.
					return relativeTo;
				}

				/**
				 * Sets the value of the relativeTo property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setRelativeTo(String value)
				{
					this.relativeTo = value;
				}

				/**
				 * Gets the value of the containsJars property.
				 *
				 */
				public boolean isContainsJars()
				{
					return containsJars;
				}

				/**
				 * Sets the value of the containsJars property.
				 *
				 */
				public void setContainsJars(boolean value)
				{
					this.containsJars = value;
				}

				/**
				 * Gets the value of the activated property.
				 *
				 */
				public boolean isActivated()
				{
					return activated;
				}

				/**
				 * Sets the value of the activated property.
				 *
				 */
				public void setActivated(boolean value)
				{
					this.activated = value;
				}

				/**
				 * Gets the value of the destination property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getDestination()
				{
					return destination;
				}

				/**
				 * Sets the value of the destination property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setDestination(String value)
				{
					this.destination = value;
				}

			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class PubChoice implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * html-content is optional with no default, so getHtmlContent() returns null when it
			 * is absent.
			 */
			@XmlAttribute(name = "html-content")
			protected String htmlContent;

			/**
			 * Gets the value of the htmlContent property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getHtmlContent()
			{
				return htmlContent;
			}

			/**
			 * Sets the value of the htmlContent property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setHtmlContent(String value)
			{
				this.htmlContent = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Print implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			@XmlAttribute(name = "max-print-basket-size")
			protected Integer maxPrintBasketSize;

			/**
			 * Gets the value of the maxPrintBasketSize property.
			 *
			 */
			public int getMaxPrintBasketSize()
			{
				if (maxPrintBasketSize == null)
				{
					// Returns 50 when max-print-basket-size is absent.
					return 50;
				}
				else
				{
					return maxPrintBasketSize;
				}
			}

			/**
			 * Sets the value of the maxPrintBasketSize property.
			 *
			 */
			public void setMaxPrintBasketSize(Integer value)
			{
				this.maxPrintBasketSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class PublicationCache implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The attributes timeout and autoPubRefresh take the field names as written. The
			 * license cache attributes are hyphenated.
			 */
			@XmlAttribute
			protected Integer timeout;
			@XmlAttribute
			protected Boolean autoPubRefresh;
			@XmlAttribute(name = "license-cache-timeout")
			protected Integer licenseCacheTimeout;
			@XmlAttribute(name = "license-cache-activate")
			protected Boolean licenseCacheActivate;

			/**
			 * Gets the value of the timeout property.
			 *
			 */
			public int getTimeout()
			{
				if (timeout == null)
				{
					// Returns 300 when timeout is absent.
					return 300;
				}
				else
				{
					return timeout;
				}
			}

			/**
			 * Sets the value of the timeout property.
			 *
			 */
			public void setTimeout(Integer value)
			{
				this.timeout = value;
			}

			/**
			 * Gets the value of the autoPubRefresh property.
			 *
			 */
			public boolean isAutoPubRefresh()
			{
				if (autoPubRefresh == null)
				{
					// Returns true when autoPubRefresh is absent.
					return true;
				}
				else
				{
					return autoPubRefresh;
				}
			}

			/**
			 * Sets the value of the autoPubRefresh property.
			 *
			 */
			public void setAutoPubRefresh(Boolean value)
			{
				this.autoPubRefresh = value;
			}

			/**
			 * Gets the value of the licenseCacheTimeout property.
			 *
			 */
			public int getLicenseCacheTimeout()
			{
				if (licenseCacheTimeout == null)
				{
					// Returns 900 when license-cache-timeout is absent. This value is independent
					// of timeout.
					return 900;
				}
				else
				{
					return licenseCacheTimeout;
				}
			}

			/**
			 * Sets the value of the licenseCacheTimeout property.
			 *
			 */
			public void setLicenseCacheTimeout(Integer value)
			{
				this.licenseCacheTimeout = value;
			}

			/**
			 * Gets the value of the licenseCacheActivate property.
			 *
			 */
			public boolean isLicenseCacheActivate()
			{
				if (licenseCacheActivate == null)
				{
					// Returns true when license-cache-activate is absent.
					return true;
				}
				else
				{
					return licenseCacheActivate;
				}
			}

			/**
			 * Sets the value of the licenseCacheActivate property.
			 *
			 */
			public void setLicenseCacheActivate(Boolean value)
			{
				this.licenseCacheActivate = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "address" })
		public static class Rfi implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// Rfi has address child elements as well as attributes. Only the elements appear in
			// propOrder, because attribute order carries no meaning in XML.
			protected List<Properties.Rfi.Address> address;
			// smtpHost is required and takes its XML name from the field. There is no default, so
			// getSmtpHost() is null when it is missing.
			@XmlAttribute(required = true)
			protected String smtpHost;
			@XmlAttribute
			protected Boolean overrideAddresses;
			@XmlAttribute
			protected String replyAndFromAddress;
			@XmlAttribute(required = true)
			protected String subject;

			/**
			 * Gets the value of the address property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned list will be
			 * present inside the JAXB object. This is why there is not a
			 * <CODE>set</CODE> method for the address property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getAddress().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Properties.Rfi.Address }
			 *
			 *
			 */
			public List<Properties.Rfi.Address> getAddress()
			{
				// Created on first access, and empty when there were no address children.
				if (address == null)
				{
					address = new ArrayList<>();
				}
				return this.address;
			}

			/**
			 * Gets the value of the smtpHost property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getSmtpHost()
			{
				return smtpHost;
			}

			/**
			 * Sets the value of the smtpHost property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setSmtpHost(String value)
			{
				this.smtpHost = value;
			}

			/**
			 * Gets the value of the overrideAddresses property.
			 *
			 */
			public boolean isOverrideAddresses()
			{
				if (overrideAddresses == null)
				{
					// Returns false when overrideAddresses is absent.
					return false;
				}
				else
				{
					return overrideAddresses;
				}
			}

			/**
			 * Sets the value of the overrideAddresses property.
			 *
			 */
			public void setOverrideAddresses(Boolean value)
			{
				this.overrideAddresses = value;
			}

			/**
			 * Gets the value of the replyAndFromAddress property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getReplyAndFromAddress()
			{
				// Optional, with no default. null when absent.
				return replyAndFromAddress;
			}

			/**
			 * Sets the value of the replyAndFromAddress property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setReplyAndFromAddress(String value)
			{
				this.replyAndFromAddress = value;
			}

			/**
			 * Gets the value of the subject property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getSubject()
			{
				// Required, with no default. null when missing.
				return subject;
			}

			/**
			 * Sets the value of the subject property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setSubject(String value)
			{
				this.subject = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="value" use="required">
			 *         &lt;simpleType>
			 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
			 *             &lt;whiteSpace value="collapse"/>
			 *           &lt;/restriction>
			 *         &lt;/simpleType>
			 *       &lt;/attribute>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Address implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				/**
				 * The value attribute is required. Whitespace collapsing from the schema is not
				 * applied here.
				 */
				@XmlAttribute(required = true)
				protected String value;

				/**
				 * Gets the value of the value property.
				 *
				 * @return possible object is {@link String }
				 *
				 */
				public String getValue()
				{
					return value;
				}

				/**
				 * Sets the value of the value property.
				 *
				 * @param value
				 *            allowed object is {@link String }
				 *
				 */
				public void setValue(String value)
				{
					this.value = value;
				}

			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Session implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The getter returns the Integer wrapper with no default. It is null when
			 * maxSessionNumber is absent, and code that unboxes it must check first. The attribute
			 * name is the field name, in camel case.
			 */
			@XmlAttribute
			protected Integer maxSessionNumber;

			/**
			 * Gets the value of the maxSessionNumber property.
			 *
			 */
			public Integer getMaxSessionNumber()
			{
				// Returns the wrapper as stored, null included.
				return maxSessionNumber;
			}

			/**
			 * Sets the value of the maxSessionNumber property.
			 *
			 */
			public void setMaxSessionNumber(Integer value)
			{
				this.maxSessionNumber = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Statistics implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * All four statistics attributes are optional wrappers with defaults.
			 */
			@XmlAttribute(name = "graph-refresh-rate")
			protected Integer graphRefreshRate;
			@XmlAttribute(name = "persist-statistics")
			protected Boolean persistStatistics;
			@XmlAttribute(name = "performance-refresh-rate")
			protected Integer performanceRefreshRate;
			@XmlAttribute(name = "performance-hist-size")
			protected Integer performanceHistSize;

			/**
			 * Gets the value of the graphRefreshRate property.
			 *
			 */
			public int getGraphRefreshRate()
			{
				if (graphRefreshRate == null)
				{
					// Returns 60 when graph-refresh-rate is absent.
					return 60;
				}
				else
				{
					return graphRefreshRate;
				}
			}

			/**
			 * Sets the value of the graphRefreshRate property.
			 *
			 */
			public void setGraphRefreshRate(Integer value)
			{
				this.graphRefreshRate = value;
			}

			/**
			 * Gets the value of the persistStatistics property.
			 *
			 */
			public boolean isPersistStatistics()
			{
				if (persistStatistics == null)
				{
					// Returns false when persist-statistics is absent.
					return false;
				}
				else
				{
					return persistStatistics;
				}
			}

			/**
			 * Sets the value of the persistStatistics property.
			 *
			 */
			public void setPersistStatistics(Boolean value)
			{
				this.persistStatistics = value;
			}

			/**
			 * Gets the value of the performanceRefreshRate property.
			 *
			 */
			public int getPerformanceRefreshRate()
			{
				if (performanceRefreshRate == null)
				{
					// Returns 5 when performance-refresh-rate is absent.
					return 5;
				}
				else
				{
					return performanceRefreshRate;
				}
			}

			/**
			 * Sets the value of the performanceRefreshRate property.
			 *
			 */
			public void setPerformanceRefreshRate(Integer value)
			{
				this.performanceRefreshRate = value;
			}

			/**
			 * Gets the value of the performanceHistSize property.
			 *
			 */
			public int getPerformanceHistSize()
			{
				if (performanceHistSize == null)
				{
					// Returns 1000 when performance-hist-size is absent.
					return 1000;
				}
				else
				{
					return performanceHistSize;
				}
			}

			/**
			 * Sets the value of the performanceHistSize property.
			 *
			 */
			public void setPerformanceHistSize(Integer value)
			{
				this.performanceHistSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Tooltip implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			@XmlAttribute(name = "tooltip-size")
			protected Integer tooltipSize;

			/**
			 * Gets the value of the tooltipSize property.
			 *
			 */
			public int getTooltipSize()
			{
				if (tooltipSize == null)
				{
					// Returns 80 when tooltip-size is absent.
					return 80;
				}
				else
				{
					return tooltipSize;
				}
			}

			/**
			 * Sets the value of the tooltipSize property.
			 *
			 */
			public void setTooltipSize(Integer value)
			{
				this.tooltipSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class UserLogger implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			@XmlAttribute
			protected LogLevel level;
			@XmlAttribute(name = "rollover-files-number")
			protected Integer rolloverFilesNumber;
			@XmlAttribute(name = "rollover-file-size")
			protected Integer rolloverFileSize;

			/**
			 * Gets the value of the level property.
			 *
			 * @return possible object is {@link LogLevel }
			 *
			 */
			public LogLevel getLevel()
			{
				if (level == null)
				{
					// Returns LogLevel.INFO when the level attribute is absent, so this getter
					// never returns null.
					return LogLevel.INFO;
				}
				else
				{
					return level;
				}
			}

			/**
			 * Sets the value of the level property.
			 *
			 * @param value
			 *            allowed object is {@link LogLevel }
			 *
			 */
			public void setLevel(LogLevel value)
			{
				this.level = value;
			}

			/**
			 * Gets the value of the rolloverFilesNumber property.
			 *
			 */
			public int getRolloverFilesNumber()
			{
				if (rolloverFilesNumber == null)
				{
					// Returns 5 when rollover-files-number is absent.
					return 5;
				}
				else
				{
					return rolloverFilesNumber;
				}
			}

			/**
			 * Sets the value of the rolloverFilesNumber property.
			 *
			 */
			public void setRolloverFilesNumber(Integer value)
			{
				this.rolloverFilesNumber = value;
			}

			/**
			 * Gets the value of the rolloverFileSize property.
			 *
			 */
			public int getRolloverFileSize()
			{
				if (rolloverFileSize == null)
				{
					// Returns 200 when rollover-file-size is absent. This value is independent of
					// rolloverFilesNumber.
					return 200;
				}
				else
				{
					return rolloverFileSize;
				}
			}

			/**
			 * Sets the value of the rolloverFileSize property.
			 *
			 */
			public void setRolloverFileSize(Integer value)
			{
				this.rolloverFileSize = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class UserManagement implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * default-password is optional and has no default, so getDefaultPassword() returns
			 * null when it is absent.
			 */
			@XmlAttribute(name = "default-password")
			protected String defaultPassword;

			/**
			 * Gets the value of the defaultPassword property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getDefaultPassword()
			{
				return defaultPassword;
			}

			/**
			 * Sets the value of the defaultPassword property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setDefaultPassword(String value)
			{
				this.defaultPassword = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Update implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * threadPoolCoreSize and updateFileSizeLimit take their XML names from the fields, in
			 * camel case. resumable-updates is hyphenated.
			 */
			@XmlAttribute
			protected Integer threadPoolCoreSize;
			@XmlAttribute(name = "resumable-updates")
			protected Boolean resumableUpdates;
			@XmlAttribute
			protected Integer updateFileSizeLimit;

			/**
			 * Gets the value of the threadPoolCoreSize property.
			 *
			 */
			public int getThreadPoolCoreSize()
			{
				if (threadPoolCoreSize == null)
				{
					// Returns 3 when threadPoolCoreSize is absent.
					return 3;
				}
				else
				{
					return threadPoolCoreSize;
				}
			}

			/**
			 * Sets the value of the threadPoolCoreSize property.
			 *
			 */
			public void setThreadPoolCoreSize(Integer value)
			{
				this.threadPoolCoreSize = value;
			}

			/**
			 * Gets the value of the resumableUpdates property.
			 *
			 */
			public boolean isResumableUpdates()
			{
				if (resumableUpdates == null)
				{
					// Returns false when resumable-updates is absent.
					return false;
				}
				else
				{
					return resumableUpdates;
				}
			}

			/**
			 * Sets the value of the resumableUpdates property.
			 *
			 */
			public void setResumableUpdates(Boolean value)
			{
				this.resumableUpdates = value;
			}

			/**
			 * Gets the value of the updateFileSizeLimit property.
			 *
			 */
			public int getUpdateFileSizeLimit()
			{
				if (updateFileSizeLimit == null)
				{
					// Returns 10000 when updateFileSizeLimit is absent.
					return 10000;
				}
				else
				{
					return updateFileSizeLimit;
				}
			}

			/**
			 * Sets the value of the updateFileSizeLimit property.
			 *
			 */
			public void setUpdateFileSizeLimit(Integer value)
			{
				this.updateFileSizeLimit = value;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Webservices implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			@XmlAttribute(name = "ws-timestamp")
			protected Integer wsTimestamp;

			/**
			 * Gets the value of the wsTimestamp property.
			 *
			 */
			public int getWsTimestamp()
			{
				if (wsTimestamp == null)
				{
					// Returns 600 when ws-timestamp is absent.
					return 600;
				}
				else
				{
					return wsTimestamp;
				}
			}

			/**
			 * Sets the value of the wsTimestamp property.
			 *
			 */
			public void setWsTimestamp(Integer value)
			{
				this.wsTimestamp = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="doc-viewer">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="anti-aliasing" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="binary-viewer">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;attribute name="anti-aliasing" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "docViewer", "binaryViewer" })
		public static class Viewers implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// Both viewer elements are required, but their getters return null when an element was
			// missing.
			@XmlElement(name = "doc-viewer", required = true)
			protected Properties.Viewers.DocViewer docViewer;
			@XmlElement(name = "binary-viewer", required = true)
			protected Properties.Viewers.BinaryViewer binaryViewer;

			/**
			 * Gets the value of the docViewer property.
			 *
			 * @return possible object is {@link Properties.Viewers.DocViewer }
			 *
			 */
			public Properties.Viewers.DocViewer getDocViewer()
			{
				return docViewer;
			}

			/**
			 * Sets the value of the docViewer property.
			 *
			 * @param value
			 *            allowed object is {@link Properties.Viewers.DocViewer }
			 *
			 */
			public void setDocViewer(Properties.Viewers.DocViewer value)
			{
				this.docViewer = value;
			}

			/**
			 * Gets the value of the binaryViewer property.
			 *
			 * @return possible object is {@link Properties.Viewers.BinaryViewer }
			 *
			 */
			public Properties.Viewers.BinaryViewer getBinaryViewer()
			{
				return binaryViewer;
			}

			/**
			 * Sets the value of the binaryViewer property.
			 *
			 * @param value
			 *            allowed object is {@link Properties.Viewers.BinaryViewer }
			 *
			 */
			public void setBinaryViewer(Properties.Viewers.BinaryViewer value)
			{
				this.binaryViewer = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="anti-aliasing" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class BinaryViewer implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				@XmlAttribute(name = "anti-aliasing")
				protected Boolean antiAliasing;

				/**
				 * Gets the value of the antiAliasing property.
				 *
				 */
				public boolean isAntiAliasing()
				{
					if (antiAliasing == null)
					{
						// Returns false when anti-aliasing is absent. BinaryViewer and DocViewer
						// keep separate flags.
						return false;
					}
					else
					{
						return antiAliasing;
					}
				}

				/**
				 * Sets the value of the antiAliasing property.
				 *
				 */
				public void setAntiAliasing(Boolean value)
				{
					this.antiAliasing = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 *
			 * <p>
			 * The following schema fragment specifies the expected content contained
			 * within this class.
			 *
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;attribute name="anti-aliasing" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class DocViewer implements Serializable
			{

				/**
				 * Default serial UID version. It could be change
				 */
				private static final long serialVersionUID = 1L;
				@XmlAttribute(name = "anti-aliasing")
				protected Boolean antiAliasing;

				/**
				 * Gets the value of the antiAliasing property.
				 *
				 */
				public boolean isAntiAliasing()
				{
					if (antiAliasing == null)
					{
						// Returns false when anti-aliasing is absent, independently of
						// BinaryViewer.
						return false;
					}
					else
					{
						return antiAliasing;
					}
				}

				/**
				 * Sets the value of the antiAliasing property.
				 *
				 */
				public void setAntiAliasing(Boolean value)
				{
					this.antiAliasing = value;
				}

			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Wordsearch implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The attributes activated and resultLimitation take the field names as written.
			 */
			@XmlAttribute
			protected Boolean activated;
			@XmlAttribute
			protected Integer resultLimitation;

			/**
			 * Gets the value of the activated property.
			 *
			 */
			public boolean isActivated()
			{
				if (activated == null)
				{
					// Returns true when activated is absent, unlike Cluster.activated, which
					// defaults to false.
					return true;
				}
				else
				{
					return activated;
				}
			}

			/**
			 * Sets the value of the activated property.
			 *
			 */
			public void setActivated(Boolean value)
			{
				this.activated = value;
			}

			/**
			 * Gets the value of the resultLimitation property.
			 *
			 */
			public int getResultLimitation()
			{
				if (resultLimitation == null)
				{
					// Returns 10000 when resultLimitation is absent.
					return 10000;
				}
				else
				{
					return resultLimitation;
				}
			}

			/**
			 * Sets the value of the resultLimitation property.
			 *
			 */
			public void setResultLimitation(Integer value)
			{
				this.resultLimitation = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}authorized" minOccurs="0"/>
	 *         &lt;element ref="{}forbidden" minOccurs="0"/>
	 *         &lt;element ref="{}permission" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{}user-variable" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{}group-id"/>
	 *         &lt;element ref="{}family"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "authorized", "forbidden", "permission", "userVariable", "groupId", "family" })
	public static class Group implements Serializable
	{

		/**
		 * Default serial UID version. It could be change
		 */
		private static final long serialVersionUID = 1L;
		// authorized and forbidden are optional. With no annotation their element names come from
		// the fields, and the getters return null when they are absent.
		protected Group.Authorized authorized;
		protected Group.Forbidden forbidden;
		// Each permission child becomes one entry, in document order.
		protected List<Group.Permission> permission;
		// Each user-variable child becomes one entry, in document order.
		@XmlElement(name = "user-variable")
		protected List<Group.UserVariable> userVariable;
		// group-id is required, but getGroupId() returns null when it was missing and nothing was
		// set.
		@XmlElement(name = "group-id", required = true)
		protected GroupId groupId;
		// family is required, but getFamily() returns null when it was missing and nothing was
		// set.
		@XmlElement(required = true)
		protected GroupFamily family;
		// The name attribute is required and has no default.
		@XmlAttribute(required = true)
		protected String name;

		/**
		 * Gets the value of the authorized property.
		 *
		 * @return possible object is {@link Group.Authorized }
		 *
		 */
		public Group.Authorized getAuthorized()
		{
			// null when the group has no authorized element. This is not the same as an Authorized
			// with an empty list.
			return authorized;
		}

		/**
		 * Sets the value of the authorized property.
		 *
		 * @param value
		 *            allowed object is {@link Group.Authorized }
		 *
		 */
		public void setAuthorized(Group.Authorized value)
		{
			this.authorized = value;
		}

		/**
		 * Gets the value of the forbidden property.
		 *
		 * @return possible object is {@link Group.Forbidden }
		 *
		 */
		public Group.Forbidden getForbidden()
		{
			// null when the group has no forbidden element.
			return forbidden;
		}

		/**
		 * Sets the value of the forbidden property.
		 *
		 * @param value
		 *            allowed object is {@link Group.Forbidden }
		 *
		 */
		public void setForbidden(Group.Forbidden value)
		{
			this.forbidden = value;
		}

		/**
		 * Gets the value of the permission property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the permission property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getPermission().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Group.Permission }
		 *
		 *
		 */
		public List<Group.Permission> getPermission()
		{
			// Created on first access, and empty when there were no permission children.
			if (permission == null)
			{
				permission = new ArrayList<>();
			}
			return this.permission;
		}

		/**
		 * Gets the value of the userVariable property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the userVariable property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getUserVariable().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Group.UserVariable }
		 *
		 *
		 */
		public List<Group.UserVariable> getUserVariable()
		{
			// Created on first access, and empty when there were no user-variable children.
			if (userVariable == null)
			{
				userVariable = new ArrayList<>();
			}
			return this.userVariable;
		}

		/**
		 * Gets the value of the groupId property.
		 *
		 * @return possible object is {@link GroupId }
		 *
		 */
		public GroupId getGroupId()
		{
			return groupId;
		}

		/**
		 * Sets the value of the groupId property.
		 *
		 * @param value
		 *            allowed object is {@link GroupId }
		 *
		 */
		public void setGroupId(GroupId value)
		{
			this.groupId = value;
		}

		/**
		 * Gets the value of the family property.
		 *
		 * @return possible object is {@link GroupFamily }
		 *
		 */
		public GroupFamily getFamily()
		{
			return family;
		}

		/**
		 * Sets the value of the family property.
		 *
		 * @param value
		 *            allowed object is {@link GroupFamily }
		 *
		 */
		public void setFamily(GroupFamily value)
		{
			this.family = value;
		}

		/**
		 * Gets the value of the name property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * Sets the value of the name property.
		 *
		 * @param value
		 *            allowed object is {@link String }
		 *
		 */
		public void setName(String value)
		{
			this.name = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{urn:airbus-adoc:types}pub-descriptor" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "pubDescriptor" })
		public static class Authorized implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// pub-descriptor is bound in the namespace given on this annotation, while the
			// surrounding elements use no namespace. A pub-descriptor element in any other
			// namespace, or in none, is not bound to this list.
			@XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types")
			protected List<PubDescriptor> pubDescriptor;

			/**
			 * Gets the value of the pubDescriptor property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot.
			 * Therefore any modification you make to the returned list will be present
			 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
			 * for the pubDescriptor property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getPubDescriptor().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link PubDescriptor }
			 *
			 *
			 */
			public List<PubDescriptor> getPubDescriptor()
			{
				// Created on first access. An authorized element without pub-descriptor children
				// gives an empty list.
				if (pubDescriptor == null)
				{
					pubDescriptor = new ArrayList<>();
				}
				return this.pubDescriptor;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{urn:airbus-adoc:types}pub-descriptor" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "pubDescriptor" })
		public static class Forbidden implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			// Same namespace rule as in Authorized. Only pub-descriptor elements in the namespace
			// given here become entries of this list.
			@XmlElement(name = "pub-descriptor", namespace = "urn:airbus-adoc:types")
			protected List<PubDescriptor> pubDescriptor;

			/**
			 * Gets the value of the pubDescriptor property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list, not a snapshot.
			 * Therefore any modification you make to the returned list will be present
			 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
			 * for the pubDescriptor property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 *
			 * <pre>
			 *    getPubDescriptor().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link PubDescriptor }
			 *
			 *
			 */
			public List<PubDescriptor> getPubDescriptor()
			{
				// Created on first access. A forbidden element without pub-descriptor children
				// gives an empty list.
				if (pubDescriptor == null)
				{
					pubDescriptor = new ArrayList<>();
				}
				return this.pubDescriptor;
			}

		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Permission implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * The name attribute is required and has no default.
			 */
			@XmlAttribute(required = true)
			protected String name;

			/**
			 * Gets the value of the name property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getName()
			{
				return name;
			}

			/**
			 * Sets the value of the name property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setName(String value)
			{
				this.name = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="cat-name" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *       &lt;attribute name="var-name" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *       &lt;attribute name="default-val">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *       &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="dialogs-visible" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class UserVariable implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * cat-name and var-name are required. The schema asks for whitespace collapsing on
			 * them and on default-val, but these fields do not apply it.
			 */
			@XmlAttribute(name = "cat-name", required = true)
			protected String catName;
			@XmlAttribute(name = "var-name", required = true)
			protected String varName;
			@XmlAttribute(name = "default-val")
			protected String defaultVal;
			/**
			 * editable is kept as a Boolean, and isEditable() returns that wrapper with no
			 * default, unlike dialogsVisible. A missing attribute yields null, so a condition such
			 * as if (v.isEditable()) throws NullPointerException on unboxing.
			 */
			@XmlAttribute
			protected Boolean editable;
			@XmlAttribute(name = "dialogs-visible")
			protected Boolean dialogsVisible;

			/**
			 * Gets the value of the catName property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getCatName()
			{
				return catName;
			}

			/**
			 * Sets the value of the catName property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setCatName(String value)
			{
				this.catName = value;
			}

			/**
			 * Gets the value of the varName property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getVarName()
			{
				return varName;
			}

			/**
			 * Sets the value of the varName property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setVarName(String value)
			{
				this.varName = value;
			}

			/**
			 * Gets the value of the defaultVal property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getDefaultVal()
			{
				return defaultVal;
			}

			/**
			 * Sets the value of the defaultVal property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setDefaultVal(String value)
			{
				this.defaultVal = value;
			}

			/**
			 * Gets the value of the editable property.
			 *
			 * @return possible object is {@link Boolean }
			 *
			 */
			public Boolean isEditable()
			{
				// Returns null when editable is absent, not false.
				return editable;
			}

			/**
			 * Sets the value of the editable property.
			 *
			 * @param value
			 *            allowed object is {@link Boolean }
			 *
			 */
			public void setEditable(Boolean value)
			{
				this.editable = value;
			}

			/**
			 * Gets the value of the dialogsVisible property.
			 *
			 */
			public boolean isDialogsVisible()
			{
				if (dialogsVisible == null)
				{
					// Returns true when dialogs-visible is absent. Only an explicit "false" turns
					// it off.
					return true;
				}
				else
				{
					return dialogsVisible;
				}
			}

			/**
			 * Sets the value of the dialogsVisible property.
			 *
			 */
			public void setDialogsVisible(Boolean value)
			{
				this.dialogsVisible = value;
			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 *
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}repository" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element ref="{}publication" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element name="scan-roots-subfolder" maxOccurs="unbounded" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;attribute name="folder" use="required">
	 *                   &lt;simpleType>
	 *                     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
	 *                       &lt;whiteSpace value="collapse"/>
	 *                     &lt;/restriction>
	 *                   &lt;/simpleType>
	 *                 &lt;/attribute>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "repository", "publication", "scanRootsSubfolder" })
	public static class Datas implements Serializable
	{

		/**
		 * Default serial UID version. It could be change
		 */
		private static final long serialVersionUID = 1L;
		// repository and publication take their element names from the fields. Each list keeps
		// document order.
		protected List<Datas.Repository> repository;
		protected List<Datas.Publication> publication;
		// Each scan-roots-subfolder child becomes one entry.
		@XmlElement(name = "scan-roots-subfolder")
		protected List<Datas.ScanRootsSubfolder> scanRootsSubfolder;

		/**
		 * Gets the value of the repository property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the repository property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getRepository().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Datas.Repository }
		 *
		 *
		 */
		public List<Datas.Repository> getRepository()
		{
			// Created on first access, and empty when there were no repository children.
			if (repository == null)
			{
				repository = new ArrayList<>();
			}
			return this.repository;
		}

		/**
		 * Gets the value of the publication property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the publication property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getPublication().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Datas.Publication }
		 *
		 *
		 */
		public List<Datas.Publication> getPublication()
		{
			// Created on first access, and empty when there were no publication children.
			if (publication == null)
			{
				publication = new ArrayList<>();
			}
			return this.publication;
		}

		/**
		 * Gets the value of the scanRootsSubfolder property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot.
		 * Therefore any modification you make to the returned list will be present
		 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
		 * for the scanRootsSubfolder property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 *
		 * <pre>
		 *    getScanRootsSubfolder().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Datas.ScanRootsSubfolder }
		 *
		 *
		 */
		public List<Datas.ScanRootsSubfolder> getScanRootsSubfolder()
		{
			// Created on first access, and empty when there were no scan-roots-subfolder children.
			if (scanRootsSubfolder == null)
			{
				scanRootsSubfolder = new ArrayList<>();
			}
			return this.scanRootsSubfolder;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Publication implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * location is required and has no default, so getLocation() returns null when it is
			 * missing.
			 */
			@XmlAttribute(required = true)
			protected String location;

			/**
			 * Gets the value of the location property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getLocation()
			{
				return location;
			}

			/**
			 * Sets the value of the location property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setLocation(String value)
			{
				this.location = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Repository implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * location is required and has no default. Repository and Publication are separate
			 * types with the same shape.
			 */
			@XmlAttribute(required = true)
			protected String location;

			/**
			 * Gets the value of the location property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getLocation()
			{
				return location;
			}

			/**
			 * Sets the value of the location property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setLocation(String value)
			{
				this.location = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 *
		 * <p>
		 * The following schema fragment specifies the expected content contained
		 * within this class.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="folder" use="required">
		 *         &lt;simpleType>
		 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
		 *             &lt;whiteSpace value="collapse"/>
		 *           &lt;/restriction>
		 *         &lt;/simpleType>
		 *       &lt;/attribute>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class ScanRootsSubfolder implements Serializable
		{

			/**
			 * Default serial UID version. It could be change
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * folder is required. Whitespace collapsing from the schema is not applied, so the
			 * path is returned exactly as read.
			 */
			@XmlAttribute(required = true)
			protected String folder;

			/**
			 * Gets the value of the folder property.
			 *
			 * @return possible object is {@link String }
			 *
			 */
			public String getFolder()
			{
				return folder;
			}

			/**
			 * Sets the value of the folder property.
			 *
			 * @param value
			 *            allowed object is {@link String }
			 *
			 */
			public void setFolder(String value)
			{
				this.folder = value;
			}

		}

	}

}
