package com.briviza.ics.binding;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Element;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}namespace" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}configuration"/>
 *         &lt;element ref="{}container" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}consult-context" maxOccurs="unbounded"/>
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
@XmlType(name = "", propOrder = { "namespace", "configuration", "container", "consultContext" })
@XmlRootElement(name = "data-settings")
public class DataSettings {

	// Root object for the data-settings element. Field access means JAXB reads and writes the
	// fields directly and never calls the getters or setters. The defaults the getters supply
	// therefore never reach the XML, and a list nobody touched stays null. Output element order
	// follows propOrder, not field declaration order. Every field mapped to an element must be
	// listed there, while attributes are never listed.
	protected List<Namespace> namespace;
	// The configuration element is required by the schema. Without schema validation, input
	// lacking it still unmarshals and leaves this field null, so callers must handle null.
	@XmlElement(required = true)
	protected Configuration configuration;
	protected List<Container> container;
	// The consult-context element must occur at least once by the schema, but the list itself is
	// not checked. An empty list marshals to no consult-context element at all.
	@XmlElement(name = "consult-context", required = true)
	protected List<ConsultContext> consultContext;
	// This is a primitive int, so a document without the version attribute unmarshals to 0. That
	// cannot be told apart from an explicit version="0". The required flag only shapes the schema
	// and is not checked on unmarshal unless a schema is set on the unmarshaller.
	@XmlAttribute(required = true)
	protected int version;

	/**
	 * Gets the value of the namespace property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the namespace property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNamespace().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Namespace }
	 * 
	 * 
	 */
	public List<Namespace> getNamespace() {
		// The list is created on first call, so this getter never returns null. The field stays
		// null until then. A document with no namespace elements yields an empty list here, and an
		// empty list marshals to no namespace elements.
		if (namespace == null) {
			namespace = new ArrayList<Namespace>();
		}
		return this.namespace;
	}

	/**
	 * Gets the value of the configuration property.
	 * 
	 * @return possible object is {@link Configuration }
	 * 
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Sets the value of the configuration property.
	 * 
	 * @param value
	 *            allowed object is {@link Configuration }
	 * 
	 */
	public void setConfiguration(Configuration value) {
		this.configuration = value;
	}

	/**
	 * Gets the value of the container property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the container property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getContainer().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Container }
	 * 
	 * 
	 */
	public List<Container> getContainer() {
		// The getter never returns null. Containers are optional, and an empty list writes none.
		if (container == null) {
			container = new ArrayList<Container>();
		}
		return this.container;
	}

	/**
	 * Gets the value of the consultContext property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the consultContext property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getConsultContext().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConsultContext }
	 * 
	 * 
	 */
	public List<ConsultContext> getConsultContext() {
		// The getter never returns null. The empty list it creates for a fresh object marshals to
		// nothing, even though the schema asks for at least one consult-context.
		if (consultContext == null) {
			consultContext = new ArrayList<ConsultContext>();
		}
		return this.consultContext;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 */
	public void setVersion(int version) {
		this.version = version;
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
	 *         &lt;element ref="{}docs-ref" maxOccurs="unbounded"/>
	 *         &lt;element ref="{}docs-properties"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
	 *       &lt;attribute name="partial-data" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "docsRef", "docsProperties" })
	public static class Container {

		// At least one docs-ref is required by the schema. Neither this list nor docs-properties
		// is checked on unmarshal without a schema, so either may be empty or null.
		@XmlElement(name = "docs-ref", required = true)
		protected List<DocsRef> docsRef;
		@XmlElement(name = "docs-properties", required = true)
		protected DocsProperties docsProperties;
		// This name is the XML ID that consult-context container-refs point to. It must be a valid
		// XML name and unique across the whole document. The collapsing adapter strips surrounding
		// whitespace and squeezes inner runs, so " c1 " is stored as "c1". Renaming a container
		// silently detaches every ConsultContext entry that referred to it by the old name.
		@XmlAttribute(required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		@XmlID
		@XmlSchemaType(name = "ID")
		protected String name;
		// This is a Boolean wrapper, so null means the attribute is absent. isPartialData maps
		// that to false.
		@XmlAttribute(name = "partial-data")
		protected Boolean partialData;

		/**
		 * Gets the value of the docsRef property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the docsRef property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getDocsRef().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Container.DocsRef }
		 * 
		 * 
		 */
		public List<DocsRef> getDocsRef() {
			// The getter never returns null. The schema requires at least one docs-ref, but an
			// empty list is accepted here and marshals to no docs-ref element.
			if (docsRef == null) {
				docsRef = new ArrayList<DocsRef>();
			}
			return this.docsRef;
		}

		/**
		 * Gets the value of the docsProperties property.
		 * 
		 * @return possible object is {@link DocsProperties }
		 * 
		 */
		public DocsProperties getDocsProperties() {
			return docsProperties;
		}

		/**
		 * Sets the value of the docsProperties property.
		 * 
		 * @param value
		 *            allowed object is {@link DocsProperties }
		 * 
		 */
		public void setDocsProperties(DocsProperties value) {
			this.docsProperties = value;
		}

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the partialData property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isPartialData() {
			// An absent partial-data attribute reads as false. The field stays null, so
			// marshalling still omits the attribute, and the getter cannot show whether the
			// attribute was written.
			if (partialData == null) {
				return false;
			} else {
				return partialData;
			}
		}

		/**
		 * Sets the value of the partialData property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setPartialData(Boolean value) {
			// Passing null removes the partial-data attribute on output and restores the false
			// default on read.
			this.partialData = value;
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
		 *       &lt;attribute name="type" type="{}DocumentType" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class DocsRef {

			/**
			 * The name attribute is required by the schema but is null if unvalidated input omits
			 * it.
			 */
			@XmlAttribute(required = true)
			protected String name;
			/**
			 * With no name given, the attribute is named after the field, "type". Null means
			 * absent, and getType then supplies XML.
			 */
			@XmlAttribute
			protected DocumentType type;

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the type property.
			 * 
			 * @return possible object is {@link DocumentType }
			 * 
			 */
			public DocumentType getType() {
				// An absent type attribute reads as DocumentType.XML. The field keeps null, so
				// marshalling still omits the attribute. A caller cannot tell an explicit XML from
				// an absent one through this getter.
				if (type == null) {
					return DocumentType.XML;
				} else {
					return type;
				}
			}

			/**
			 * Sets the value of the type property.
			 * 
			 * @param value
			 *            allowed object is {@link DocumentType }
			 * 
			 */
			public void setType(DocumentType value) {
				// Passing null drops the attribute and makes getType fall back to
				// DocumentType.XML.
				this.type = value;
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
		 *         &lt;element name="name">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element name="static" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *                   &lt;element name="dynamic" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *         &lt;element name="decorator" maxOccurs="unbounded" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;extension base="{}selector">
		 *                 &lt;sequence>
		 *                   &lt;element name="condition" minOccurs="0">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                           &lt;sequence>
		 *                             &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                           &lt;/sequence>
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                   &lt;element name="attribute" maxOccurs="unbounded">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                           &lt;sequence>
		 *                             &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
		 *                           &lt;/sequence>
		 *                           &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                 &lt;/sequence>
		 *               &lt;/extension>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *       &lt;attribute name="visibility" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *       &lt;attribute name="default-stylesheet" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "name", "title", "decorator" })
		public static class DocsProperties {

			// The name and title elements are required. The Name object's static and dynamic
			// children are each optional and may both be null.
			@XmlElement(required = true)
			protected Name name;
			@XmlElement(required = true)
			protected String title;
			// Unannotated, so the element name is the field name, "decorator". Renaming the field
			// changes the XML.
			protected List<Decorator> decorator;
			// This is a Boolean wrapper, so null means the attribute is absent. isVisibility maps
			// that to true.
			@XmlAttribute
			protected Boolean visibility;
			@XmlAttribute(name = "default-stylesheet")
			protected String defaultStylesheet;

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link DocsProperties.Name }
			 * 
			 */
			public DocsProperties.Name getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link DocsProperties.Name }
			 * 
			 */
			public void setName(DocsProperties.Name value) {
				this.name = value;
			}

			/**
			 * Gets the value of the title property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getTitle() {
				return title;
			}

			/**
			 * Sets the value of the title property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setTitle(String value) {
				this.title = value;
			}

			/**
			 * Gets the value of the decorator property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the decorator property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getDecorator().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link DocsProperties.Decorator }
			 * 
			 * 
			 */
			public List<DocsProperties.Decorator> getDecorator() {
				// Decorators are optional. The getter never returns null, and an empty list writes
				// no decorator elements.
				if (decorator == null) {
					decorator = new ArrayList<DocsProperties.Decorator>();
				}
				return this.decorator;
			}

			/**
			 * Gets the value of the visibility property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public boolean isVisibility() {
				// Unlike most flags in this file, an absent visibility reads as true. The field
				// stays null, so the attribute is still omitted on output.
				if (visibility == null) {
					return true;
				} else {
					return visibility;
				}
			}

			/**
			 * Sets the value of the visibility property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setVisibility(Boolean value) {
				// Setting null restores the true default rather than meaning false.
				this.visibility = value;
			}

			/**
			 * Gets the value of the defaultStylesheet property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDefaultStylesheet() {
				return defaultStylesheet;
			}

			/**
			 * Sets the value of the defaultStylesheet property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDefaultStylesheet(String value) {
				this.defaultStylesheet = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="static" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
			 *         &lt;element name="dynamic" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "_static", "dynamic" })
			public static class Name {

				// The field carries a leading underscore because static is a Java keyword. The
				// annotation keeps the XML element name as "static". propOrder refers to the field
				// name "_static", so renaming the field means updating propOrder too, or the
				// context fails to build.
				@XmlElement(name = "static")
				protected String _static;
				// The dynamic element is unannotated and takes its element name from the field. It
				// is optional and null when absent.
				protected String dynamic;

				/**
				 * Gets the value of the static property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getStatic() {
					return _static;
				}

				/**
				 * Sets the value of the static property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setStatic(String value) {
					this._static = value;
				}

				/**
				 * Gets the value of the dynamic property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getDynamic() {
					return dynamic;
				}

				/**
				 * Sets the value of the dynamic property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setDynamic(String value) {
					this.dynamic = value;
				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;extension base="{}selector">
			 *       &lt;sequence>
			 *         &lt;element name="condition" minOccurs="0">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;sequence>
			 *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *                 &lt;/sequence>
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element name="attribute" maxOccurs="unbounded">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;sequence>
			 *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
			 *                 &lt;/sequence>
			 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *       &lt;/sequence>
			 *     &lt;/extension>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "condition", "attribute" })
			public static class Decorator extends Selector {

				// Decorator inherits its leading content from Selector. The base class's mapped
				// properties are written before condition and attribute. The condition field is
				// null when the optional element is absent.
				protected DocsProperties.Decorator.Condition condition;
				// The attribute element must occur at least once by the schema, but the list may
				// be empty in memory. An empty list marshals to no attribute elements.
				@XmlElement(required = true)
				protected List<DocsProperties.Decorator.Attribute> attribute;

				/**
				 * Gets the value of the condition property.
				 * 
				 * @return possible object is
				 *         {@link DocsProperties.Decorator.Condition }
				 * 
				 */
				public DocsProperties.Decorator.Condition getCondition() {
					return condition;
				}

				/**
				 * Sets the value of the condition property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link DocsProperties.Decorator.Condition }
				 * 
				 */
				public void setCondition(DocsProperties.Decorator.Condition value) {
					this.condition = value;
				}

				/**
				 * Gets the value of the attribute property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list, not
				 * a snapshot. Therefore any modification you make to the
				 * returned list will be present inside the JAXB object. This is
				 * why there is not a <CODE>set</CODE> method for the attribute
				 * property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * 
				 * <pre>
				 * getAttribute().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link DocsProperties.Decorator.Attribute }
				 * 
				 * 
				 */
				public List<DocsProperties.Decorator.Attribute> getAttribute() {
					// The getter never returns null, but an empty list writes no attribute
					// elements despite the schema asking for at least one.
					if (attribute == null) {
						attribute = new ArrayList<DocsProperties.Decorator.Attribute>();
					}
					return this.attribute;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "value" })
				public static class Condition {

					@XmlValue
					protected String value;

					/**
					 * Gets the value of the value property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getValue() {
						return value;
					}

					/**
					 * Sets the value of the value property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setValue(String value) {
						this.value = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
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
				@XmlType(name = "", propOrder = { "value" })
				public static class Attribute {

					// The value child element is required. It is the only entry in propOrder
					// because name is an XML attribute, and attributes never appear there.
					@XmlElement(required = true)
					protected String value;
					// The name attribute is required, but is null when unvalidated input omits it.
					@XmlAttribute(required = true)
					protected String name;

					/**
					 * Gets the value of the value property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getValue() {
						return value;
					}

					/**
					 * Sets the value of the value property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setValue(String value) {
						this.value = value;
					}

					/**
					 * Gets the value of the name property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getName() {
						return name;
					}

					/**
					 * Sets the value of the name property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setName(String value) {
						this.name = value;
					}

				}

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
	 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="container-refs" type="{http://www.w3.org/2001/XMLSchema}IDREFS" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "title" })
	public static class ConsultContext {

		// The title element is the only entry in propOrder, because name and container-refs are
		// attributes.
		@XmlElement(required = true)
		protected String title;
		// The name attribute is required. It is a plain string, not an ID, so duplicates are not
		// rejected by JAXB.
		@XmlAttribute(required = true)
		protected String name;
		// The container-refs attribute is one space-separated list of container names. On
		// unmarshal each name is resolved to the object whose @XmlID value matches it, so the list
		// holds objects rather than strings. For example, container-refs="c1 c2" yields two
		// entries. In this file only Container declares an @XmlID, so entries resolved against
		// this document's containers are Container instances. The element type is Object because
		// an IDREFS attribute does not name the type it points to.
		@XmlAttribute(name = "container-refs")
		@XmlIDREF
		@XmlSchemaType(name = "IDREFS")
		protected List<Object> containerRefs;

		/**
		 * Gets the value of the title property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Sets the value of the title property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTitle(String value) {
			this.title = value;
		}

		/**
		 * Gets the value of the name property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the value of the name property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setName(String value) {
			this.name = value;
		}

		/**
		 * Gets the value of the containerRefs property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the containerRefs property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getContainerRefs().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Object }
		 * 
		 * 
		 */
		public List<Object> getContainerRefs() {
			// Entries are written back as the ID of the object they reference, so add the
			// Container instance itself, not its name string. The list never returns null. It
			// stays empty when the attribute is absent, and an empty list writes no container-refs
			// attribute.
			if (containerRefs == null) {
				containerRefs = new ArrayList<Object>();
			}
			return this.containerRefs;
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
	 *         &lt;element ref="{}indexation" minOccurs="0"/>
	 *         &lt;element ref="{}revision-marking" minOccurs="0"/>
	 *         &lt;element ref="{}applicability" minOccurs="0"/>
	 *         &lt;element ref="{}invariant" minOccurs="0"/>
	 *         &lt;element ref="{}attachments" minOccurs="0"/>
	 *         &lt;element ref="{}extraction" minOccurs="0"/>
	 *         &lt;element ref="{}external-storage" minOccurs="0"/>
	 *         &lt;element ref="{}blob-external-storage" minOccurs="0"/>
	 *         &lt;element ref="{}custom-fo-content" minOccurs="0"/>
	 *         &lt;element ref="{}ad-manager" minOccurs="0"/>
	 *         &lt;element ref="{}s1000d-ad-converter" minOccurs="0"/>
	 *         &lt;element ref="{}wordsearch-manager" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "indexation", "revisionMarking", "applicability", "invariant", "attachments",
			"extraction", "externalStorage", "blobExternalStorage", "customFoContent", "adManager",
			"s1000DAdConverter", "wordsearchManager" })
	public static class Configuration {

		// Every child of configuration is optional, so any of these fields may be null after
		// unmarshal. Unannotated fields take their element name from the field name.
		protected Indexation indexation;
		@XmlElement(name = "revision-marking")
		protected RevisionMarking revisionMarking;
		protected Applicability applicability;
		// With no annotation the element name is the field name, "invariant". Renaming this field,
		// or any other unannotated field here, changes the XML it reads and writes. Four fields in
		// this class share the ClassDescriptor type, so only the element name tells them apart.
		protected ClassDescriptor invariant;
		protected Attachments attachments;
		protected Extraction extraction;
		// The external-storage and blob-external-storage elements are separate, optional settings,
		// and either may be null independently of the other.
		@XmlElement(name = "external-storage")
		protected ExternalStorage externalStorage;
		@XmlElement(name = "blob-external-storage")
		protected BlobExternalStorage blobExternalStorage;
		@XmlElement(name = "custom-fo-content")
		protected CustomFoContent customFoContent;
		// The ad-manager, s1000d-ad-converter and wordsearch-manager elements all bind to
		// ClassDescriptor. Only the element name in each annotation distinguishes them.
		@XmlElement(name = "ad-manager")
		protected ClassDescriptor adManager;
		// propOrder names this field as "s1000DAdConverter", while the annotation sets the element
		// name. Renaming the field without updating propOrder breaks JAXB context creation.
		@XmlElement(name = "s1000d-ad-converter")
		protected ClassDescriptor s1000DAdConverter;
		@XmlElement(name = "wordsearch-manager")
		protected ClassDescriptor wordsearchManager;

		/**
		 * Gets the value of the indexation property.
		 * 
		 * @return possible object is {@link Indexation }
		 * 
		 */
		public Indexation getIndexation() {
			return indexation;
		}

		/**
		 * Sets the value of the indexation property.
		 * 
		 * @param value
		 *            allowed object is {@link Indexation }
		 * 
		 */
		public void setIndexation(Indexation value) {
			this.indexation = value;
		}

		/**
		 * Gets the value of the revisionMarking property.
		 * 
		 * @return possible object is {@link RevisionMarking }
		 * 
		 */
		public RevisionMarking getRevisionMarking() {
			return revisionMarking;
		}

		/**
		 * Sets the value of the revisionMarking property.
		 * 
		 * @param value
		 *            allowed object is {@link RevisionMarking }
		 * 
		 */
		public void setRevisionMarking(RevisionMarking value) {
			this.revisionMarking = value;
		}

		/**
		 * Gets the value of the applicability property.
		 * 
		 * @return possible object is {@link Applicability }
		 * 
		 */
		public Applicability getApplicability() {
			return applicability;
		}

		/**
		 * Sets the value of the applicability property.
		 * 
		 * @param value
		 *            allowed object is {@link Applicability }
		 * 
		 */
		public void setApplicability(Applicability value) {
			this.applicability = value;
		}

		/**
		 * Gets the value of the invariant property.
		 * 
		 * @return possible object is {@link ClassDescriptor }
		 * 
		 */
		public ClassDescriptor getInvariant() {
			return invariant;
		}

		/**
		 * Sets the value of the invariant property.
		 * 
		 * @param value
		 *            allowed object is {@link ClassDescriptor }
		 * 
		 */
		public void setInvariant(ClassDescriptor value) {
			this.invariant = value;
		}

		/**
		 * Gets the value of the attachments property.
		 * 
		 * @return possible object is {@link Attachments }
		 * 
		 */
		public Attachments getAttachments() {
			return attachments;
		}

		/**
		 * Sets the value of the attachments property.
		 * 
		 * @param value
		 *            allowed object is {@link Attachments }
		 * 
		 */
		public void setAttachments(Attachments value) {
			this.attachments = value;
		}

		/**
		 * Gets the value of the extraction property.
		 * 
		 * @return possible object is {@link Extraction }
		 * 
		 */
		public Extraction getExtraction() {
			return extraction;
		}

		/**
		 * Sets the value of the extraction property.
		 * 
		 * @param value
		 *            allowed object is {@link Extraction }
		 * 
		 */
		public void setExtraction(Extraction value) {
			this.extraction = value;
		}

		/**
		 * Gets the value of the externalStorage property.
		 * 
		 * @return possible object is {@link ExternalStorage }
		 * 
		 */
		public ExternalStorage getExternalStorage() {
			return externalStorage;
		}

		/**
		 * Sets the value of the externalStorage property.
		 * 
		 * @param value
		 *            allowed object is {@link ExternalStorage }
		 * 
		 */
		public void setExternalStorage(ExternalStorage value) {
			this.externalStorage = value;
		}

		/**
		 * Gets the value of the blobExternalStorage property.
		 * 
		 * @return possible object is {@link BlobExternalStorage }
		 * 
		 */
		public BlobExternalStorage getBlobExternalStorage() {
			return blobExternalStorage;
		}

		/**
		 * Sets the value of the blobExternalStorage property.
		 * 
		 * @param value
		 *            allowed object is {@link BlobExternalStorage }
		 * 
		 */
		public void setBlobExternalStorage(BlobExternalStorage value) {
			this.blobExternalStorage = value;
		}

		/**
		 * Gets the value of the customFoContent property.
		 * 
		 * @return possible object is {@link CustomFoContent }
		 * 
		 */
		public CustomFoContent getCustomFoContent() {
			return customFoContent;
		}

		/**
		 * Sets the value of the customFoContent property.
		 * 
		 * @param value
		 *            allowed object is {@link CustomFoContent }
		 * 
		 */
		public void setCustomFoContent(CustomFoContent value) {
			this.customFoContent = value;
		}

		/**
		 * Gets the value of the adManager property.
		 * 
		 * @return possible object is {@link ClassDescriptor }
		 * 
		 */
		public ClassDescriptor getAdManager() {
			return adManager;
		}

		/**
		 * Sets the value of the adManager property.
		 * 
		 * @param value
		 *            allowed object is {@link ClassDescriptor }
		 * 
		 */
		public void setAdManager(ClassDescriptor value) {
			this.adManager = value;
		}

		/**
		 * Gets the value of the s1000DAdConverter property.
		 * 
		 * @return possible object is {@link ClassDescriptor }
		 * 
		 */
		public ClassDescriptor getS1000DAdConverter() {
			return s1000DAdConverter;
		}

		/**
		 * Sets the value of the s1000DAdConverter property.
		 * 
		 * @param value
		 *            allowed object is {@link ClassDescriptor }
		 * 
		 */
		public void setS1000DAdConverter(ClassDescriptor value) {
			this.s1000DAdConverter = value;
		}

		/**
		 * Gets the value of the wordsearchManager property.
		 * 
		 * @return possible object is {@link ClassDescriptor }
		 * 
		 */
		public ClassDescriptor getWordsearchManager() {
			return wordsearchManager;
		}

		/**
		 * Sets the value of the wordsearchManager property.
		 * 
		 * @param value
		 *            allowed object is {@link ClassDescriptor }
		 * 
		 */
		public void setWordsearchManager(ClassDescriptor value) {
			this.wordsearchManager = value;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="type" maxOccurs="unbounded">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence>
		 *                   &lt;element name="start-tag">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                           &lt;sequence>
		 *                             &lt;any/>
		 *                           &lt;/sequence>
		 *                           &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                           &lt;attribute name="attribute-name" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                           &lt;attribute name="attribute-value" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                   &lt;element name="end-tag">
		 *                     &lt;complexType>
		 *                       &lt;complexContent>
		 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                           &lt;sequence>
		 *                             &lt;any/>
		 *                           &lt;/sequence>
		 *                           &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                         &lt;/restriction>
		 *                       &lt;/complexContent>
		 *                     &lt;/complexType>
		 *                   &lt;/element>
		 *                 &lt;/sequence>
		 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *                 &lt;attribute name="mode" type="{}RevisionMode" />
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *       &lt;attribute name="specific-revision-enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "type" })
		public static class RevisionMarking {

			// The schema requires at least one type element, each marshalled as a "type" element
			// in list order.
			@XmlElement(required = true)
			protected List<Type> type;
			// This is a Boolean wrapper, so null means absent and reads as false.
			@XmlAttribute(name = "specific-revision-enabled")
			protected Boolean specificRevisionEnabled;

			/**
			 * Gets the value of the type property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the type property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getType().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link RevisionMarking.Type }
			 * 
			 * 
			 */
			public List<RevisionMarking.Type> getType() {
				// The getter never returns null. The schema requires at least one type element,
				// which an empty list does not produce on output.
				if (type == null) {
					type = new ArrayList<RevisionMarking.Type>();
				}
				return this.type;
			}

			/**
			 * Gets the value of the specificRevisionEnabled property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public boolean isSpecificRevisionEnabled() {
				// An absent specific-revision-enabled reads as false. Only an explicit true turns
				// it on.
				if (specificRevisionEnabled == null) {
					return false;
				} else {
					return specificRevisionEnabled;
				}
			}

			/**
			 * Sets the value of the specificRevisionEnabled property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setSpecificRevisionEnabled(Boolean value) {
				this.specificRevisionEnabled = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="start-tag">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;sequence>
			 *                   &lt;any/>
			 *                 &lt;/sequence>
			 *                 &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *                 &lt;attribute name="attribute-name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *                 &lt;attribute name="attribute-value" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element name="end-tag">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;sequence>
			 *                   &lt;any/>
			 *                 &lt;/sequence>
			 *                 &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *       &lt;/sequence>
			 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="mode" type="{}RevisionMode" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "startTag", "endTag" })
			public static class Type {

				// The start-tag and end-tag elements are both required by the schema. They are
				// written in that order per propOrder, and either is null if unvalidated input
				// omits it.
				@XmlElement(name = "start-tag", required = true)
				protected StartTag startTag;
				@XmlElement(name = "end-tag", required = true)
				protected EndTag endTag;
				// The name attribute is required but is null when unvalidated input lacks it.
				@XmlAttribute(required = true)
				protected String name;
				// This is an enum-typed attribute. Null means absent and reads as NODE through
				// getMode.
				@XmlAttribute
				protected RevisionMode mode;

				/**
				 * Gets the value of the startTag property.
				 * 
				 * @return possible object is {@link RevisionMarking.Type.StartTag }
				 * 
				 */
				public RevisionMarking.Type.StartTag getStartTag() {
					return startTag;
				}

				/**
				 * Sets the value of the startTag property.
				 * 
				 * @param value
				 *            allowed object is {@link RevisionMarking.Type.StartTag }
				 * 
				 */
				public void setStartTag(RevisionMarking.Type.StartTag value) {
					this.startTag = value;
				}

				/**
				 * Gets the value of the endTag property.
				 * 
				 * @return possible object is {@link RevisionMarking.Type.EndTag }
				 * 
				 */
				public RevisionMarking.Type.EndTag getEndTag() {
					return endTag;
				}

				/**
				 * Sets the value of the endTag property.
				 * 
				 * @param value
				 *            allowed object is {@link RevisionMarking.Type.EndTag }
				 * 
				 */
				public void setEndTag(RevisionMarking.Type.EndTag value) {
					this.endTag = value;
				}

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the mode property.
				 * 
				 * @return possible object is {@link RevisionMode }
				 * 
				 */
				public RevisionMode getMode() {
					// An absent mode attribute reads as RevisionMode.NODE. The field keeps null,
					// so marshalling still omits the attribute.
					if (mode == null) {
						return RevisionMode.NODE;
					} else {
						return mode;
					}
				}

				/**
				 * Sets the value of the mode property.
				 * 
				 * @param value
				 *            allowed object is {@link RevisionMode }
				 * 
				 */
				public void setMode(RevisionMode value) {
					// Passing null removes the mode attribute and restores the NODE default on
					// read.
					this.mode = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;any/>
				 *       &lt;/sequence>
				 *       &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="attribute-name" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *       &lt;attribute name="attribute-value" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "any" })
				public static class StartTag {

					// The child of start-tag is kept as a raw DOM Element and never bound to a
					// Java class, because the annotation does not ask for lax binding. The field
					// is null when start-tag has no child element.
					@XmlAnyElement()
					protected Element any;
					// Each of the three attributes is optional and independent, so any combination
					// may be null.
					@XmlAttribute(name = "node-name")
					protected String nodeName;
					@XmlAttribute(name = "attribute-name")
					protected String attributeName;
					@XmlAttribute(name = "attribute-value")
					protected String attributeValue;

					/**
					 * Gets the value of the any property.
					 * 
					 * @return possible object is {@link Element }
					 * 
					 */
					public Element getAny() {
						return any;
					}

					/**
					 * Sets the value of the any property.
					 * 
					 * @param value
					 *            allowed object is {@link Element }
					 * 
					 */
					public void setAny(Element value) {
						this.any = value;
					}

					/**
					 * Gets the value of the nodeName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getNodeName() {
						return nodeName;
					}

					/**
					 * Sets the value of the nodeName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setNodeName(String value) {
						this.nodeName = value;
					}

					/**
					 * Gets the value of the attributeName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getAttributeName() {
						return attributeName;
					}

					/**
					 * Sets the value of the attributeName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setAttributeName(String value) {
						this.attributeName = value;
					}

					/**
					 * Gets the value of the attributeValue property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getAttributeValue() {
						return attributeValue;
					}

					/**
					 * Sets the value of the attributeValue property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setAttributeValue(String value) {
						this.attributeValue = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;any/>
				 *       &lt;/sequence>
				 *       &lt;attribute name="node-name" type="{http://www.w3.org/2001/XMLSchema}string" />
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder = { "any" })
				public static class EndTag {

					// As in StartTag, the child of end-tag is kept as a raw DOM Element, and the
					// field is null when there is no child element.
					@XmlAnyElement()
					protected Element any;
					@XmlAttribute(name = "node-name")
					protected String nodeName;

					/**
					 * Gets the value of the any property.
					 * 
					 * @return possible object is {@link Element }
					 * 
					 */
					public Element getAny() {
						return any;
					}

					/**
					 * Sets the value of the any property.
					 * 
					 * @param value
					 *            allowed object is {@link Element }
					 * 
					 */
					public void setAny(Element value) {
						this.any = value;
					}

					/**
					 * Gets the value of the nodeName property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getNodeName() {
						return nodeName;
					}

					/**
					 * Sets the value of the nodeName property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setNodeName(String value) {
						this.nodeName = value;
					}

				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}full-text"/>
		 *         &lt;element ref="{}structural"/>
		 *         &lt;element ref="{}additional-data-index"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="compression-level" type="{}structural-compression-level" />
		 *       &lt;attribute name="indexation-threads" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "fullText", "structural", "additionalDataIndex" })
		public static class Indexation {

			// The three children are written in propOrder order. None is annotated as required, so
			// each may be null after unmarshal.
			@XmlElement(name = "full-text")
			protected FullText fullText;
			protected Structural structural;
			@XmlElement(name = "additional-data-index")
			protected AdditionalDataIndex additionalDataIndex;
			// This is stored as the enum or null. The BEST_SPEED default exists only in the
			// getter.
			@XmlAttribute(name = "compression-level")
			protected StructuralCompressionLevel compressionLevel;
			// Null means the attribute is absent. The getter then supplies 1 without storing it.
			@XmlAttribute(name = "indexation-threads")
			protected BigInteger indexationThreads;

			/**
			 * Gets the value of the fullText property.
			 * 
			 * @return possible object is {@link FullText }
			 * 
			 */
			public FullText getFullText() {
				return fullText;
			}

			/**
			 * Sets the value of the fullText property.
			 * 
			 * @param value
			 *            allowed object is {@link FullText }
			 * 
			 */
			public void setFullText(FullText value) {
				this.fullText = value;
			}

			/**
			 * Gets the value of the structural property.
			 * 
			 * @return possible object is {@link Structural }
			 * 
			 */
			public Structural getStructural() {
				return structural;
			}

			/**
			 * Sets the value of the structural property.
			 * 
			 * @param value
			 *            allowed object is {@link Structural }
			 * 
			 */
			public void setStructural(Structural value) {
				this.structural = value;
			}

			/**
			 * Gets the value of the additionalDataIndex property.
			 * 
			 * @return possible object is {@link AdditionalDataIndex }
			 * 
			 */
			public AdditionalDataIndex getAdditionalDataIndex() {
				return additionalDataIndex;
			}

			/**
			 * Sets the value of the additionalDataIndex property.
			 * 
			 * @param value
			 *            allowed object is {@link AdditionalDataIndex }
			 * 
			 */
			public void setAdditionalDataIndex(AdditionalDataIndex value) {
				this.additionalDataIndex = value;
			}

			/**
			 * Gets the value of the compressionLevel property.
			 * 
			 * @return possible object is {@link StructuralCompressionLevel }
			 * 
			 */
			public StructuralCompressionLevel getCompressionLevel() {
				// An absent compression-level reads as BEST_SPEED. The field keeps null, so the
				// attribute is omitted on output.
				if (compressionLevel == null) {
					return StructuralCompressionLevel.BEST_SPEED;
				} else {
					return compressionLevel;
				}
			}

			/**
			 * Sets the value of the compressionLevel property.
			 * 
			 * @param value
			 *            allowed object is {@link StructuralCompressionLevel }
			 * 
			 */
			public void setCompressionLevel(StructuralCompressionLevel value) {
				this.compressionLevel = value;
			}

			/**
			 * Gets the value of the indexationThreads property.
			 * 
			 * @return possible object is {@link BigInteger }
			 * 
			 */
			public BigInteger getIndexationThreads() {
				// An absent attribute reads as 1. A new BigInteger is built on every call, so
				// compare values with equals or compareTo, never with ==. The value is unbounded,
				// and intValue() keeps only the low 32 bits, so anything above Integer.MAX_VALUE
				// wraps. The setter does not enforce the positiveInteger type, so zero or a
				// negative value can be stored and marshalled.
				if (indexationThreads == null) {
					return new BigInteger("1");
				} else {
					return indexationThreads;
				}
			}

			/**
			 * Sets the value of the indexationThreads property.
			 * 
			 * @param value
			 *            allowed object is {@link BigInteger }
			 * 
			 */
			public void setIndexationThreads(BigInteger value) {
				this.indexationThreads = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="attribute-case" minOccurs="0">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element name="exclusion-list">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *       &lt;/sequence>
			 *       &lt;attribute name="id-indexed" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="max-attribute-length" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "attributeCase", "exclusionList" })
			public static class Structural {

				// The attribute-case element is optional and null when absent. Its element name
				// comes from the annotation, not the field name.
				@XmlElement(name = "attribute-case")
				protected AttributeCase attributeCase;
				@XmlElement(name = "exclusion-list")
				protected ExclusionList exclusionList;
				// This is a Boolean wrapper. Null means absent and reads as false.
				@XmlAttribute(name = "id-indexed")
				protected Boolean idIndexed;
				// Null means absent and reads as 32 through the getter. The stored value is never
				// filled in.
				@XmlAttribute(name = "max-attribute-length")
				protected BigInteger maxAttributeLength;

				/**
				 * Gets the value of the attributeCase property.
				 * 
				 * @return possible object is {@link Structural.AttributeCase }
				 * 
				 */
				public Structural.AttributeCase getAttributeCase() {
					return attributeCase;
				}

				/**
				 * Sets the value of the attributeCase property.
				 * 
				 * @param value
				 *            allowed object is {@link Structural.AttributeCase }
				 * 
				 */
				public void setAttributeCase(Structural.AttributeCase value) {
					this.attributeCase = value;
				}

				/**
				 * Gets the value of the exclusionList property.
				 * 
				 * @return possible object is {@link Structural.ExclusionList }
				 * 
				 */
				public Structural.ExclusionList getExclusionList() {
					return exclusionList;
				}

				/**
				 * Sets the value of the exclusionList property.
				 * 
				 * @param value
				 *            allowed object is {@link Structural.ExclusionList }
				 * 
				 */
				public void setExclusionList(Structural.ExclusionList value) {
					this.exclusionList = value;
				}

				/**
				 * Gets the value of the idIndexed property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public boolean isIdIndexed() {
					// An absent id-indexed reads as false.
					if (idIndexed == null) {
						return false;
					} else {
						return idIndexed;
					}
				}

				/**
				 * Sets the value of the idIndexed property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setIdIndexed(Boolean value) {
					this.idIndexed = value;
				}

				/**
				 * Gets the value of the maxAttributeLength property.
				 * 
				 * @return possible object is {@link BigInteger }
				 * 
				 */
				public BigInteger getMaxAttributeLength() {
					// An absent max-attribute-length reads as 32. The setter accepts any
					// BigInteger, including zero or a negative value, and a fresh default object
					// is returned on each call.
					if (maxAttributeLength == null) {
						return new BigInteger("32");
					} else {
						return maxAttributeLength;
					}
				}

				/**
				 * Sets the value of the maxAttributeLength property.
				 * 
				 * @param value
				 *            allowed object is {@link BigInteger }
				 * 
				 */
				public void setMaxAttributeLength(BigInteger value) {
					this.maxAttributeLength = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class ExclusionList {

					/**
					 * The location attribute is required but is null if unvalidated input omits
					 * it. The same holds for every location field in this file.
					 */
					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class AttributeCase {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}go-list" minOccurs="0"/>
			 *         &lt;element name="stop-list" minOccurs="0">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element name="text-exclusion" minOccurs="0">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *         &lt;element ref="{}tokenizer"/>
			 *         &lt;element name="attributes-to-index">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *               &lt;/restriction>
			 *             &lt;/complexContent>
			 *           &lt;/complexType>
			 *         &lt;/element>
			 *       &lt;/sequence>
			 *       &lt;attribute name="stemming" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="word-min-size" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
			 *       &lt;attribute name="word-max-size" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
			 *       &lt;attribute name="case-sensitivity" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="diacritics-sensitivity" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *       &lt;attribute name="enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "goList", "stopList", "textExclusion", "tokenizer", "attributesToIndex" })
			public static class FullText {

				// All five children are written in the fixed propOrder sequence. The go-list,
				// stop-list and text-exclusion elements are optional and null when absent.
				@XmlElement(name = "go-list")
				protected GoList goList;
				@XmlElement(name = "stop-list")
				protected StopList stopList;
				@XmlElement(name = "text-exclusion")
				protected TextExclusion textExclusion;
				// Unannotated, so the element name is the field name, "tokenizer".
				protected ClassDescriptor tokenizer;
				@XmlElement(name = "attributes-to-index")
				protected AttributesToIndex attributesToIndex;
				// Every attribute below is a wrapper. Null means absent, and the matching getter
				// supplies the default without storing it.
				@XmlAttribute
				protected Boolean stemming;
				@XmlAttribute(name = "word-min-size")
				protected BigInteger wordMinSize;
				@XmlAttribute(name = "word-max-size")
				protected BigInteger wordMaxSize;
				@XmlAttribute(name = "case-sensitivity")
				protected Boolean caseSensitivity;
				@XmlAttribute(name = "diacritics-sensitivity")
				protected Boolean diacriticsSensitivity;
				@XmlAttribute
				protected Boolean enabled;

				/**
				 * Gets the value of the goList property.
				 * 
				 * @return possible object is {@link FullText.GoList }
				 * 
				 */
				public FullText.GoList getGoList() {
					return goList;
				}

				/**
				 * Sets the value of the goList property.
				 * 
				 * @param value
				 *            allowed object is {@link FullText.GoList }
				 * 
				 */
				public void setGoList(FullText.GoList value) {
					this.goList = value;
				}

				/**
				 * Gets the value of the stopList property.
				 * 
				 * @return possible object is {@link FullText.StopList }
				 * 
				 */
				public FullText.StopList getStopList() {
					return stopList;
				}

				/**
				 * Sets the value of the stopList property.
				 * 
				 * @param value
				 *            allowed object is {@link FullText.StopList }
				 * 
				 */
				public void setStopList(FullText.StopList value) {
					this.stopList = value;
				}

				/**
				 * Gets the value of the textExclusion property.
				 * 
				 * @return possible object is {@link FullText.TextExclusion }
				 * 
				 */
				public FullText.TextExclusion getTextExclusion() {
					return textExclusion;
				}

				/**
				 * Sets the value of the textExclusion property.
				 * 
				 * @param value
				 *            allowed object is {@link FullText.TextExclusion }
				 * 
				 */
				public void setTextExclusion(FullText.TextExclusion value) {
					this.textExclusion = value;
				}

				/**
				 * Gets the value of the tokenizer property.
				 * 
				 * @return possible object is {@link ClassDescriptor }
				 * 
				 */
				public ClassDescriptor getTokenizer() {
					return tokenizer;
				}

				/**
				 * Sets the value of the tokenizer property.
				 * 
				 * @param value
				 *            allowed object is {@link ClassDescriptor }
				 * 
				 */
				public void setTokenizer(ClassDescriptor value) {
					this.tokenizer = value;
				}

				/**
				 * Gets the value of the attributesToIndex property.
				 * 
				 * @return possible object is {@link FullText.AttributesToIndex }
				 * 
				 */
				public FullText.AttributesToIndex getAttributesToIndex() {
					return attributesToIndex;
				}

				/**
				 * Sets the value of the attributesToIndex property.
				 * 
				 * @param value
				 *            allowed object is {@link FullText.AttributesToIndex }
				 * 
				 */
				public void setAttributesToIndex(FullText.AttributesToIndex value) {
					this.attributesToIndex = value;
				}

				/**
				 * Gets the value of the stemming property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public boolean isStemming() {
					// An absent stemming attribute reads as false. The same pattern holds for
					// case-sensitivity and diacritics-sensitivity below.
					if (stemming == null) {
						return false;
					} else {
						return stemming;
					}
				}

				/**
				 * Sets the value of the stemming property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setStemming(Boolean value) {
					this.stemming = value;
				}

				/**
				 * Gets the value of the wordMinSize property.
				 * 
				 * @return possible object is {@link BigInteger }
				 * 
				 */
				public BigInteger getWordMinSize() {
					// An absent word-min-size reads as 1, while an absent word-max-size reads as
					// 20. Nothing keeps the minimum at or below the maximum. Setting wordMinSize
					// to 25 with no word-max-size gives a minimum of 25 against a maximum of 20.
					if (wordMinSize == null) {
						return new BigInteger("1");
					} else {
						return wordMinSize;
					}
				}

				/**
				 * Sets the value of the wordMinSize property.
				 * 
				 * @param value
				 *            allowed object is {@link BigInteger }
				 * 
				 */
				public void setWordMinSize(BigInteger value) {
					this.wordMinSize = value;
				}

				/**
				 * Gets the value of the wordMaxSize property.
				 * 
				 * @return possible object is {@link BigInteger }
				 * 
				 */
				public BigInteger getWordMaxSize() {
					// An absent word-max-size reads as 20. As with the other BigInteger getters,
					// the default is a fresh object on each call, and the setter accepts zero or
					// negative values.
					if (wordMaxSize == null) {
						return new BigInteger("20");
					} else {
						return wordMaxSize;
					}
				}

				/**
				 * Sets the value of the wordMaxSize property.
				 * 
				 * @param value
				 *            allowed object is {@link BigInteger }
				 * 
				 */
				public void setWordMaxSize(BigInteger value) {
					this.wordMaxSize = value;
				}

				/**
				 * Gets the value of the caseSensitivity property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public boolean isCaseSensitivity() {
					// An absent case-sensitivity reads as false. Setting null restores that
					// default on read and omits the attribute on output.
					if (caseSensitivity == null) {
						return false;
					} else {
						return caseSensitivity;
					}
				}

				/**
				 * Sets the value of the caseSensitivity property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setCaseSensitivity(Boolean value) {
					this.caseSensitivity = value;
				}

				/**
				 * Gets the value of the diacriticsSensitivity property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public boolean isDiacriticsSensitivity() {
					// An absent diacritics-sensitivity reads as false. Setting null restores that
					// default on read and omits the attribute on output.
					if (diacriticsSensitivity == null) {
						return false;
					} else {
						return diacriticsSensitivity;
					}
				}

				/**
				 * Sets the value of the diacriticsSensitivity property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setDiacriticsSensitivity(Boolean value) {
					this.diacriticsSensitivity = value;
				}

				/**
				 * Gets the value of the enabled property.
				 * 
				 * @return possible object is {@link Boolean }
				 * 
				 */
				public boolean isEnabled() {
					// An absent enabled attribute reads as true. The setting can only be turned
					// off by writing enabled="false" explicitly.
					if (enabled == null) {
						return true;
					} else {
						return enabled;
					}
				}

				/**
				 * Sets the value of the enabled property.
				 * 
				 * @param value
				 *            allowed object is {@link Boolean }
				 * 
				 */
				public void setEnabled(Boolean value) {
					this.enabled = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class AttributesToIndex {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class GoList {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class StopList {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class TextExclusion {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element name="definition">
			 *           &lt;complexType>
			 *             &lt;complexContent>
			 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *                 &lt;attribute name="location" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
			@XmlType(name = "", propOrder = { "definition" })
			public static class AdditionalDataIndex {

				// The definition element is required by the schema but is null after unvalidated
				// input that omits it.
				@XmlElement(required = true)
				protected Definition definition;

				/**
				 * Gets the value of the definition property.
				 * 
				 * @return possible object is
				 *         {@link AdditionalDataIndex.Definition }
				 * 
				 */
				public Definition getDefinition() {
					return definition;
				}

				/**
				 * Sets the value of the definition property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link AdditionalDataIndex.Definition }
				 * 
				 */
				public void setDefinition(Definition value) {
					this.definition = value;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content
				 * contained within this class.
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
				public static class Definition {

					@XmlAttribute(required = true)
					protected String location;

					/**
					 * Gets the value of the location property.
					 * 
					 * @return possible object is {@link String }
					 * 
					 */
					public String getLocation() {
						return location;
					}

					/**
					 * Sets the value of the location property.
					 * 
					 * @param value
					 *            allowed object is {@link String }
					 * 
					 */
					public void setLocation(String value) {
						this.location = value;
					}

				}

			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;attribute name="print-size-limitation-activated" type="{http://www.w3.org/2001/XMLSchema}boolean" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Extraction {

			/**
			 * Null means absent and reads as true. Only an explicit false disables the limitation.
			 */
			@XmlAttribute(name = "print-size-limitation-activated")
			protected Boolean printSizeLimitationActivated;

			/**
			 * Gets the value of the printSizeLimitationActivated property.
			 * 
			 * @return possible object is {@link Boolean }
			 * 
			 */
			public boolean isPrintSizeLimitationActivated() {
				// An absent print-size-limitation-activated attribute reads as true. Pass
				// Boolean.FALSE to turn it off, because null restores the true default.
				if (printSizeLimitationActivated == null) {
					return true;
				} else {
					return printSizeLimitationActivated;
				}
			}

			/**
			 * Sets the value of the printSizeLimitationActivated property.
			 * 
			 * @param value
			 *            allowed object is {@link Boolean }
			 * 
			 */
			public void setPrintSizeLimitationActivated(Boolean value) {
				this.printSizeLimitationActivated = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}pdom-retriever"/>
		 *         &lt;element ref="{}configuration-file" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {})
		public static class ExternalStorage {

			// The empty propOrder means the children of external-storage are not bound to a fixed
			// order and may appear in either order. The pdom-retriever element is required by the
			// schema but is null after unvalidated input that lacks it.
			@XmlElement(name = "pdom-retriever", required = true)
			protected ClassDescriptor pdomRetriever;
			// The configuration-file element is optional and null when absent.
			@XmlElement(name = "configuration-file")
			protected String configurationFile;

			/**
			 * Gets the value of the pdomRetriever property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getPdomRetriever() {
				return pdomRetriever;
			}

			/**
			 * Sets the value of the pdomRetriever property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setPdomRetriever(ClassDescriptor value) {
				this.pdomRetriever = value;
			}

			/**
			 * Gets the value of the configurationFile property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getConfigurationFile() {
				return configurationFile;
			}

			/**
			 * Sets the value of the configurationFile property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setConfigurationFile(String value) {
				this.configurationFile = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}ancestors-condition" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "ancestorsCondition" })
		public static class CustomFoContent {

			// The ancestors-condition element may repeat any number of times or be absent.
			@XmlElement(name = "ancestors-condition")
			protected List<ClassDescriptor> ancestorsCondition;

			/**
			 * Gets the value of the ancestorsCondition property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the ancestorsCondition
			 * property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getAncestorsCondition().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link ClassDescriptor }
			 * 
			 * 
			 */
			public List<ClassDescriptor> getAncestorsCondition() {
				// Each entry marshals as its own ancestors-condition element, in list order. The
				// getter never returns null, and an empty list writes none.
				if (ancestorsCondition == null) {
					ancestorsCondition = new ArrayList<ClassDescriptor>();
				}
				return this.ancestorsCondition;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}blob-retriever"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {})
		public static class BlobExternalStorage {

			// The empty propOrder leaves element order unfixed. The blob-retriever element is
			// required by the schema, yet the field is null if unvalidated input omits it.
			@XmlElement(name = "blob-retriever", required = true)
			protected ClassDescriptor blobRetriever;

			/**
			 * Gets the value of the blobRetriever property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getBlobRetriever() {
				return blobRetriever;
			}

			/**
			 * Sets the value of the blobRetriever property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setBlobRetriever(ClassDescriptor value) {
				this.blobRetriever = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}reanchoring-handler" minOccurs="0"/>
		 *         &lt;element ref="{}airline-comments-anchoring-handler" minOccurs="0"/>
		 *         &lt;element ref="{}airline-attachments-anchoring-handler" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "reanchoringHandler", "airlineCommentsAnchoringHandler",
				"airlineAttachmentsAnchoringHandler" })
		public static class Attachments {

			// All three handlers are optional and independent. Each field is null when its element
			// is absent.
			@XmlElement(name = "reanchoring-handler")
			protected ClassDescriptor reanchoringHandler;
			@XmlElement(name = "airline-comments-anchoring-handler")
			protected ClassDescriptor airlineCommentsAnchoringHandler;
			@XmlElement(name = "airline-attachments-anchoring-handler")
			protected ClassDescriptor airlineAttachmentsAnchoringHandler;

			/**
			 * Gets the value of the reanchoringHandler property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getReanchoringHandler() {
				return reanchoringHandler;
			}

			/**
			 * Sets the value of the reanchoringHandler property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setReanchoringHandler(ClassDescriptor value) {
				this.reanchoringHandler = value;
			}

			/**
			 * Gets the value of the airlineCommentsAnchoringHandler property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getAirlineCommentsAnchoringHandler() {
				return airlineCommentsAnchoringHandler;
			}

			/**
			 * Sets the value of the airlineCommentsAnchoringHandler property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setAirlineCommentsAnchoringHandler(ClassDescriptor value) {
				this.airlineCommentsAnchoringHandler = value;
			}

			/**
			 * Gets the value of the airlineAttachmentsAnchoringHandler
			 * property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getAirlineAttachmentsAnchoringHandler() {
				return airlineAttachmentsAnchoringHandler;
			}

			/**
			 * Sets the value of the airlineAttachmentsAnchoringHandler
			 * property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setAirlineAttachmentsAnchoringHandler(ClassDescriptor value) {
				this.airlineAttachmentsAnchoringHandler = value;
			}

		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}applicability-condition"/>
		 *         &lt;element ref="{}applicability-items"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "applicabilityCondition", "applicabilityItems" })
		public static class Applicability {

			// Both elements are required by the schema. Each field is null if unvalidated input
			// omits it.
			@XmlElement(name = "applicability-condition", required = true)
			protected ClassDescriptor applicabilityCondition;
			@XmlElement(name = "applicability-items", required = true)
			protected ClassDescriptor applicabilityItems;

			/**
			 * Gets the value of the applicabilityCondition property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getApplicabilityCondition() {
				return applicabilityCondition;
			}

			/**
			 * Sets the value of the applicabilityCondition property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setApplicabilityCondition(ClassDescriptor value) {
				this.applicabilityCondition = value;
			}

			/**
			 * Gets the value of the applicabilityItems property.
			 * 
			 * @return possible object is {@link ClassDescriptor }
			 * 
			 */
			public ClassDescriptor getApplicabilityItems() {
				return applicabilityItems;
			}

			/**
			 * Sets the value of the applicabilityItems property.
			 * 
			 * @param value
			 *            allowed object is {@link ClassDescriptor }
			 * 
			 */
			public void setApplicabilityItems(ClassDescriptor value) {
				this.applicabilityItems = value;
			}

		}

	}

}
