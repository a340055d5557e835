package com.briviza.ang.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour link complex type.
 * 
 * <p>
 * Le fragment de schéma suivant indique le contenu attendu figurant dans cette
 * classe.
 * 
 * <pre>
 * &lt;complexType name="link">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;choice>
 *           &lt;element name="publication">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;extension base="{urn:airbus-adoc:types}pub-descriptor">
 *                   &lt;sequence>
 *                     &lt;element name="filter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;/sequence>
 *                 &lt;/extension>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="url">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="search-form" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;sequence>
 *                     &lt;element name="attribute" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;/sequence>
 *                   &lt;attribute name="form-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   &lt;attribute name="display-form" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="function-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           &lt;element ref="{urn:airbus-adoc:types}document" minOccurs="0"/>
 *           &lt;element name="blob" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;sequence>
 *                     &lt;element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
 *                     &lt;element name="stylesheetProperty" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                     &lt;element name="stylesheetForPrint" minOccurs="0">
 *                       &lt;complexType>
 *                         &lt;complexContent>
 *                           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                             &lt;sequence>
 *                               &lt;element name="property" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;/sequence>
 *                             &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           &lt;/restriction>
 *                         &lt;/complexContent>
 *                       &lt;/complexType>
 *                     &lt;/element>
 *                     &lt;element name="additionalProperties" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;/sequence>
 *                   &lt;attribute name="blob-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="mark" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;attribute name="mark-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="airline-attachment" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *           &lt;element name="asynchronous-link" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   &lt;sequence>
 *                     &lt;element name="query-parameters" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;/sequence>
 *                   &lt;attribute name="query-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   &lt;attribute name="node-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;/restriction>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *         &lt;/choice>
 *         &lt;element name="applicability-condition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="dest" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="consult-context" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link", propOrder = { "publication", "url", "searchForm",
		"functionJscript", "document", "blob", "mark", "airlineAttachment",
		"asynchronousLink", "applicabilityCondition" })
public class Link implements Serializable {

	// Fixed at 1. Changing it breaks deserialization of Link instances saved earlier.
	private static final long serialVersionUID = 1L;

	// The schema allows exactly one target, from publication through asynchronous-link. These
	// fields are independent, and nothing here stops several being set. Marshalling writes every
	// non-null target in propOrder.
	protected Publication publication;

	// The element name comes from the field name, "url". The URL text itself is a required
	// attribute of Url.
	protected Url url;

	// Optional in the schema. It stays null when the link uses a different target.
	@XmlElement(name = "search-form")
	protected SearchForm searchForm;

	// Plain text content. It is neither parsed nor checked here.
	@XmlElement(name = "function-jscript")
	protected String functionJscript;

	// Binds the package's global document element, as declared in ObjectFactory.
	protected Document document;

	// The blob target. Its blob-id attribute is required.
	protected Blob blob;

	protected Mark mark;

	// All three of its attributes are required in the schema.
	@XmlElement(name = "airline-attachment")
	protected AirlineAttachment airlineAttachment;

	// The query and node identifiers are required attributes of the nested type.
	@XmlElement(name = "asynchronous-link")
	protected AsynchronousLink asynchronousLink;

	// Comes after the target in propOrder, so it is written last among the elements whichever
	// target is set.
	@XmlElement(name = "applicability-condition")
	protected String applicabilityCondition;

	// An optional attribute, so null means it is left out.
	@XmlAttribute
	protected String dest;

	// Maps to the hyphenated attribute name. It is optional and may be null.
	@XmlAttribute(name = "consult-context")
	protected String consultContext;

	/**
	 * Obtient la valeur de la propriété publication.
	 * 
	 * @return possible object is {@link Publication }
	 * 
	 */
	public Publication getPublication() {
		// Null whenever the link uses another target or came from input without a publication.
		return publication;
	}

	/**
	 * Définit la valeur de la propriété publication.
	 * 
	 * @param value
	 *            allowed object is {@link Publication }
	 * 
	 */
	public void setPublication(Publication value) {
		this.publication = value;
	}

	/**
	 * Obtient la valeur de la propriété url.
	 * 
	 * @return possible object is {@link Url }
	 * 
	 */
	public Url getUrl() {
		return url;
	}

	/**
	 * Définit la valeur de la propriété url.
	 * 
	 * @param value
	 *            allowed object is {@link Url }
	 * 
	 */
	public void setUrl(Url value) {
		this.url = value;
	}

	/**
	 * Obtient la valeur de la propriété searchForm.
	 * 
	 * @return possible object is {@link SearchForm }
	 * 
	 */
	public SearchForm getSearchForm() {
		return searchForm;
	}

	/**
	 * Définit la valeur de la propriété searchForm.
	 * 
	 * @param value
	 *            allowed object is {@link SearchForm }
	 * 
	 */
	public void setSearchForm(SearchForm value) {
		this.searchForm = value;
	}

	/**
	 * Obtient la valeur de la propriété functionJscript.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFunctionJscript() {
		return functionJscript;
	}

	/**
	 * Définit la valeur de la propriété functionJscript.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFunctionJscript(String value) {
		this.functionJscript = value;
	}

	/**
	 * Obtient la valeur de la propriété document.
	 * 
	 * @return possible object is {@link Document }
	 * 
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * Définit la valeur de la propriété document.
	 * 
	 * @param value
	 *            allowed object is {@link Document }
	 * 
	 */
	public void setDocument(Document value) {
		this.document = value;
	}

	/**
	 * Obtient la valeur de la propriété blob.
	 * 
	 * @return possible object is {@link Blob }
	 * 
	 */
	public Blob getBlob() {
		return blob;
	}

	/**
	 * Définit la valeur de la propriété blob.
	 * 
	 * @param value
	 *            allowed object is {@link Blob }
	 * 
	 */
	public void setBlob(Blob value) {
		this.blob = value;
	}

	/**
	 * Obtient la valeur de la propriété mark.
	 * 
	 * @return possible object is {@link Mark }
	 * 
	 */
	public Mark getMark() {
		return mark;
	}

	/**
	 * Définit la valeur de la propriété mark.
	 * 
	 * @param value
	 *            allowed object is {@link Mark }
	 * 
	 */
	public void setMark(Mark value) {
		this.mark = value;
	}

	/**
	 * Obtient la valeur de la propriété airlineAttachment.
	 * 
	 * @return possible object is {@link AirlineAttachment }
	 * 
	 */
	public AirlineAttachment getAirlineAttachment() {
		return airlineAttachment;
	}

	/**
	 * Définit la valeur de la propriété airlineAttachment.
	 * 
	 * @param value
	 *            allowed object is {@link AirlineAttachment }
	 * 
	 */
	public void setAirlineAttachment(AirlineAttachment value) {
		this.airlineAttachment = value;
	}

	/**
	 * Obtient la valeur de la propriété asynchronousLink.
	 * 
	 * @return possible object is {@link AsynchronousLink }
	 * 
	 */
	public AsynchronousLink getAsynchronousLink() {
		return asynchronousLink;
	}

	/**
	 * Définit la valeur de la propriété asynchronousLink.
	 * 
	 * @param value
	 *            allowed object is {@link AsynchronousLink }
	 * 
	 */
	public void setAsynchronousLink(AsynchronousLink value) {
		this.asynchronousLink = value;
	}

	/**
	 * Obtient la valeur de la propriété applicabilityCondition.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getApplicabilityCondition() {
		return applicabilityCondition;
	}

	/**
	 * Définit la valeur de la propriété applicabilityCondition.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setApplicabilityCondition(String value) {
		this.applicabilityCondition = value;
	}

	/**
	 * Obtient la valeur de la propriété dest.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDest() {
		return dest;
	}

	/**
	 * Définit la valeur de la propriété dest.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDest(String value) {
		this.dest = value;
	}

	/**
	 * Obtient la valeur de la propriété consultContext.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConsultContext() {
		return consultContext;
	}

	/**
	 * Définit la valeur de la propriété consultContext.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConsultContext(String value) {
		this.consultContext = value;
	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Url implements Serializable {

		/**
		 * Fixed at 1 for stable serialization of Url.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * The attribute shares its name with the enclosing element. Required, but not checked on
		 * set or unmarshal.
		 */
		@XmlAttribute(required = true)
		protected String url;

		/**
		 * Obtient la valeur de la propriété url.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * Définit la valeur de la propriété url.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setUrl(String value) {
			this.url = value;
		}

	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="attribute" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="form-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="display-form" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "attribute" })
	public static class SearchForm implements Serializable {

		// Fixed at 1 for stable serialization of SearchForm.
		private static final long serialVersionUID = 1L;

		// Binds to repeated "attribute" children. It stays null until first access.
		protected List<Attribute> attribute;

		// Required in the schema, yet it may be null if the input omits it.
		@XmlAttribute(name = "form-id", required = true)
		protected String formId;

		// A Boolean rather than a boolean, so "absent" can be told apart from "false". Only an
		// absent value is left out on marshalling.
		@XmlAttribute(name = "display-form")
		protected Boolean displayForm;

		/**
		 * Gets the value of the attribute property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the attribute property.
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
		 * {@link Attribute }
		 * 
		 * 
		 */
		public List<Attribute> getAttribute() {
			if (attribute == null) {
				attribute = new ArrayList<Attribute>();
			}
			return this.attribute;
		}

		/**
		 * Obtient la valeur de la propriété formId.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFormId() {
			return formId;
		}

		/**
		 * Définit la valeur de la propriété formId.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFormId(String value) {
			this.formId = value;
		}

		/**
		 * Obtient la valeur de la propriété displayForm.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isDisplayForm() {
			// A missing display-form counts as true. Only an explicit false hides the form.
			if (displayForm == null) {
				return true;
			} else {
				return displayForm;
			}
		}

		/**
		 * Définit la valeur de la propriété displayForm.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setDisplayForm(Boolean value) {
			// Passing null brings back the default of true and drops the attribute on marshalling.
			this.displayForm = value;
		}

	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;extension base="{urn:airbus-adoc:types}pub-descriptor">
	 *       &lt;sequence>
	 *         &lt;element name="filter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/extension>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "filter" })
	public static class Publication extends PubDescriptor implements
			Serializable {

		// Fixed at 1. The inherited PubDescriptor fields are serialized along with filter.
		private static final long serialVersionUID = 1L;

		// Optional and written after the inherited descriptor content. Its text is not checked
		// here.
		protected String filter;

		/**
		 * Obtient la valeur de la propriété filter.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFilter() {
			return filter;
		}

		/**
		 * Définit la valeur de la propriété filter.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFilter(String value) {
			this.filter = value;
		}

	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="mark-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Mark implements Serializable {

		/**
		 * Fixed at 1 for stable serialization of Mark.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Required mark identifier. Null if the input omits it.
		 */
		@XmlAttribute(name = "mark-id", required = true)
		protected String markId;

		/**
		 * Obtient la valeur de la propriété markId.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getMarkId() {
			return markId;
		}

		/**
		 * Définit la valeur de la propriété markId.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setMarkId(String value) {
			this.markId = value;
		}

	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element name="stylesheetProperty" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element name="stylesheetForPrint" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="property" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *                 &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="additionalProperties" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="blob-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "decoration", "stylesheetProperty",
			"stylesheetForPrint", "additionalProperties" })
	public static class Blob implements Serializable {

		// Fixed at 1 for stable serialization of Blob.
		private static final long serialVersionUID = 1L;

		// Children are written in propOrder: decorations first, then stylesheetProperty,
		// stylesheetForPrint and additionalProperties.
		protected List<Decoration> decoration;

		// Repeated "stylesheetProperty" elements. It stays null until first access.
		protected List<Attribute> stylesheetProperty;

		// Optional single element. Null means it is left out.
		protected StylesheetForPrint stylesheetForPrint;

		// Repeated "additionalProperties" elements, written last.
		protected List<Attribute> additionalProperties;

		// Required blob identifier. It is not checked on set or unmarshal.
		@XmlAttribute(name = "blob-id", required = true)
		protected String blobId;

		/**
		 * Gets the value of the decoration property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the decoration property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getDecoration().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Decoration }
		 * 
		 * 
		 */
		public List<Decoration> getDecoration() {
			// Created on first access. An empty list writes no decoration elements.
			if (decoration == null) {
				decoration = new ArrayList<Decoration>();
			}
			return this.decoration;
		}

		/**
		 * Gets the value of the stylesheetProperty property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the stylesheetProperty property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getStylesheetProperty().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Attribute }
		 * 
		 * 
		 */
		public List<Attribute> getStylesheetProperty() {
			// Created on first access and live, so additions are marshalled.
			if (stylesheetProperty == null) {
				stylesheetProperty = new ArrayList<Attribute>();
			}
			return this.stylesheetProperty;
		}

		/**
		 * Obtient la valeur de la propriété stylesheetForPrint.
		 * 
		 * @return possible object is {@link StylesheetForPrint }
		 * 
		 */
		public StylesheetForPrint getStylesheetForPrint() {
			// Null when no print stylesheet was given.
			return stylesheetForPrint;
		}

		/**
		 * Définit la valeur de la propriété stylesheetForPrint.
		 * 
		 * @param value
		 *            allowed object is {@link StylesheetForPrint }
		 * 
		 */
		public void setStylesheetForPrint(StylesheetForPrint value) {
			this.stylesheetForPrint = value;
		}

		/**
		 * Gets the value of the additionalProperties property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the additionalProperties property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getAdditionalProperties().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Attribute }
		 * 
		 * 
		 */
		public List<Attribute> getAdditionalProperties() {
			// Created on first access. An empty list writes nothing.
			if (additionalProperties == null) {
				additionalProperties = new ArrayList<Attribute>();
			}
			return this.additionalProperties;
		}

		/**
		 * Obtient la valeur de la propriété blobId.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBlobId() {
			return blobId;
		}

		/**
		 * Définit la valeur de la propriété blobId.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setBlobId(String value) {
			this.blobId = value;
		}

		/**
		 * <p>
		 * Classe Java pour anonymous complex type.
		 * 
		 * <p>
		 * Le fragment de schéma suivant indique le contenu attendu figurant
		 * dans cette classe.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="property" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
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
		@XmlType(name = "", propOrder = { "property" })
		public static class StylesheetForPrint implements Serializable {

			// Fixed at 1 for stable serialization of StylesheetForPrint.
			private static final long serialVersionUID = 1L;

			// Repeated "property" elements. It stays null until first access.
			protected List<Attribute> property;

			// Required stylesheet name. It may still be null after unmarshalling.
			@XmlAttribute(required = true)
			protected String name;

			/**
			 * Gets the value of the property property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the property property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getProperty().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Attribute }
			 * 
			 * 
			 */
			public List<Attribute> getProperty() {
				// Created on first access and live, so changes show up when the object is
				// marshalled.
				if (property == null) {
					property = new ArrayList<Attribute>();
				}
				return this.property;
			}

			/**
			 * Obtient la valeur de la propriété name.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Définit la valeur de la propriété name.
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

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="query-parameters" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="query-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="node-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "queryParameters" })
	public static class AsynchronousLink implements Serializable {

		// Fixed at 1 for stable serialization of AsynchronousLink.
		private static final long serialVersionUID = 1L;

		// Maps each entry to a hyphenated "query-parameters" element. The order of the list is
		// kept.
		@XmlElement(name = "query-parameters")
		protected List<Attribute> queryParameters;

		// The query-id and node-id attributes are both required, but neither is checked here.
		@XmlAttribute(name = "query-id", required = true)
		protected String queryId;

		@XmlAttribute(name = "node-id", required = true)
		protected String nodeId;

		/**
		 * Gets the value of the queryParameters property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the queryParameters property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getQueryParameters().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link Attribute }
		 * 
		 * 
		 */
		public List<Attribute> getQueryParameters() {
			// Created on first access. An empty list writes no query-parameters elements.
			if (queryParameters == null) {
				queryParameters = new ArrayList<Attribute>();
			}
			return this.queryParameters;
		}

		/**
		 * Obtient la valeur de la propriété queryId.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getQueryId() {
			return queryId;
		}

		/**
		 * Définit la valeur de la propriété queryId.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setQueryId(String value) {
			this.queryId = value;
		}

		/**
		 * Obtient la valeur de la propriété nodeId.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getNodeId() {
			return nodeId;
		}

		/**
		 * Définit la valeur de la propriété nodeId.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setNodeId(String value) {
			this.nodeId = value;
		}

	}

	/**
	 * <p>
	 * Classe Java pour anonymous complex type.
	 * 
	 * <p>
	 * Le fragment de schéma suivant indique le contenu attendu figurant dans
	 * cette classe.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class AirlineAttachment implements Serializable {

		/**
		 * Fixed at 1 for stable serialization of AirlineAttachment.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * id, title and path are all required attributes. Any of them may be null after
		 * unmarshalling incomplete input.
		 */
		@XmlAttribute(required = true)
		protected String id;

		@XmlAttribute(required = true)
		protected String title;

		@XmlAttribute(required = true)
		protected String path;

		/**
		 * Obtient la valeur de la propriété id.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getId() {
			return id;
		}

		/**
		 * Définit la valeur de la propriété id.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setId(String value) {
			this.id = value;
		}

		/**
		 * Obtient la valeur de la propriété title.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Définit la valeur de la propriété title.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTitle(String value) {
			this.title = value;
		}

		/**
		 * Obtient la valeur de la propriété path.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPath() {
			return path;
		}

		/**
		 * Définit la valeur de la propriété path.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPath(String value) {
			this.path = value;
		}

	}

}
