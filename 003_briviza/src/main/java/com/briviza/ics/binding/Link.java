package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for link complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="link">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <choice>
 *           <element ref="{urn:airbus-adoc:types}publication"/>
 *           <element name="url">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *           <element name="search-form" minOccurs="0">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <sequence>
 *                     <element ref="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                   </sequence>
 *                   <attribute name="form-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   <attribute name="display-form" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *           <element name="function-jscript" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *           <element ref="{urn:airbus-adoc:types}document" minOccurs="0"/>
 *           <element name="blob" minOccurs="0">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <sequence>
 *                     <element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
 *                     <element ref="{urn:airbus-adoc:types}stylesheetProperty" maxOccurs="unbounded" minOccurs="0"/>
 *                     <element ref="{urn:airbus-adoc:types}stylesheetForPrint" minOccurs="0"/>
 *                     <element ref="{urn:airbus-adoc:types}additionalProperties" maxOccurs="unbounded" minOccurs="0"/>
 *                   </sequence>
 *                   <attribute name="blob-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *           <element name="mark" minOccurs="0">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <attribute name="mark-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *           <element name="airline-attachment" minOccurs="0">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   <attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   <attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *           <element name="asynchronous-link" minOccurs="0">
 *             <complexType>
 *               <complexContent>
 *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                   <sequence>
 *                     <element ref="{urn:airbus-adoc:types}query-parameters" maxOccurs="unbounded" minOccurs="0"/>
 *                   </sequence>
 *                   <attribute name="query-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                   <attribute name="node-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 </restriction>
 *               </complexContent>
 *             </complexType>
 *           </element>
 *         </choice>
 *         <element name="applicability-condition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="dest" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="consult-context" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link", namespace = "urn:airbus-adoc:types", propOrder = { "publication", "url", "searchForm",
        "functionJscript", "document", "blob", "mark", "airlineAttachment", "asynchronousLink",
        "applicabilityCondition" })
public class Link {

    // The schema allows exactly one of publication, url, search-form, function-jscript, document,
    // blob, mark, airline-attachment or asynchronous-link, then an optional
    // applicability-condition. These fields are independent, so callers keep one of them set.
    // Every non-null field is written, in propOrder order.
    protected Publication publication;
    // The url element carries only a required url attribute and has no text.
    protected Url url;
    // The search-form branch. Its form-id attribute is required and display-form defaults to true.
    @XmlElement(name = "search-form")
    protected SearchForm searchForm;
    // Held as a plain string. Null omits the function-jscript element.
    @XmlElement(name = "function-jscript")
    protected String functionJscript;
    // This element uses the Document type, so its own element order and required target-path apply
    // inside it.
    protected Document document;
    // An unannotated field, so its element name is taken from the field name, blob.
    protected Blob blob;
    protected Mark mark;
    @XmlElement(name = "airline-attachment")
    protected AirlineAttachment airlineAttachment;
    @XmlElement(name = "asynchronous-link")
    protected AsynchronousLink asynchronousLink;
    // applicability-condition sits after the choice, not inside it. It may accompany any branch
    // and is always written last.
    @XmlElement(name = "applicability-condition")
    protected String applicabilityCondition;
    // dest and consult-context are optional attributes with no defaults, and null omits each of
    // them.
    @XmlAttribute
    protected String dest;
    @XmlAttribute(name = "consult-context")
    protected String consultContext;

    /**
     * Gets the value of the publication property.
     *
     * @return possible object is {@link Publication }
     *
     */
    public Publication getPublication() {
        // The result is null unless the publication branch is in use.
        return publication;
    }

    /**
     * Sets the value of the publication property.
     *
     * @param value
     *            allowed object is {@link Publication }
     *
     */
    public void setPublication(Publication value) {
        this.publication = value;
    }

    /**
     * Gets the value of the url property.
     *
     * @return possible object is {@link Url }
     *
     */
    public Url getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     *
     * @param value
     *            allowed object is {@link Url }
     *
     */
    public void setUrl(Url value) {
        this.url = value;
    }

    /**
     * Gets the value of the searchForm property.
     *
     * @return possible object is {@link SearchForm }
     *
     */
    public SearchForm getSearchForm() {
        return searchForm;
    }

    /**
     * Sets the value of the searchForm property.
     *
     * @param value
     *            allowed object is {@link SearchForm }
     *
     */
    public void setSearchForm(SearchForm value) {
        this.searchForm = value;
    }

    /**
     * Gets the value of the functionJscript property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFunctionJscript() {
        return functionJscript;
    }

    /**
     * Sets the value of the functionJscript property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setFunctionJscript(String value) {
        this.functionJscript = value;
    }

    /**
     * Gets the value of the document property.
     *
     * @return possible object is {@link Document }
     *
     */
    public Document getDocument() {
        // The result may be null. A Document is present only when the document branch is chosen.
        return document;
    }

    /**
     * Sets the value of the document property.
     *
     * @param value
     *            allowed object is {@link Document }
     *
     */
    public void setDocument(Document value) {
        this.document = value;
    }

    /**
     * Gets the value of the blob property.
     *
     * @return possible object is {@link Blob }
     *
     */
    public Blob getBlob() {
        return blob;
    }

    /**
     * Sets the value of the blob property.
     *
     * @param value
     *            allowed object is {@link Blob }
     *
     */
    public void setBlob(Blob value) {
        this.blob = value;
    }

    /**
     * Gets the value of the mark property.
     *
     * @return possible object is {@link Mark }
     *
     */
    public Mark getMark() {
        return mark;
    }

    /**
     * Sets the value of the mark property.
     *
     * @param value
     *            allowed object is {@link Mark }
     *
     */
    public void setMark(Mark value) {
        this.mark = value;
    }

    /**
     * Gets the value of the airlineAttachment property.
     *
     * @return possible object is {@link AirlineAttachment }
     *
     */
    public AirlineAttachment getAirlineAttachment() {
        return airlineAttachment;
    }

    /**
     * Sets the value of the airlineAttachment property.
     *
     * @param value
     *            allowed object is {@link AirlineAttachment }
     *
     */
    public void setAirlineAttachment(AirlineAttachment value) {
        this.airlineAttachment = value;
    }

    /**
     * Gets the value of the asynchronousLink property.
     *
     * @return possible object is {@link AsynchronousLink }
     *
     */
    public AsynchronousLink getAsynchronousLink() {
        return asynchronousLink;
    }

    /**
     * Sets the value of the asynchronousLink property.
     *
     * @param value
     *            allowed object is {@link AsynchronousLink }
     *
     */
    public void setAsynchronousLink(AsynchronousLink value) {
        this.asynchronousLink = value;
    }

    /**
     * Gets the value of the applicabilityCondition property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getApplicabilityCondition() {
        return applicabilityCondition;
    }

    /**
     * Sets the value of the applicabilityCondition property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setApplicabilityCondition(String value) {
        this.applicabilityCondition = value;
    }

    /**
     * Gets the value of the dest property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDest() {
        return dest;
    }

    /**
     * Sets the value of the dest property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDest(String value) {
        this.dest = value;
    }

    /**
     * Gets the value of the consultContext property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConsultContext() {
        return consultContext;
    }

    /**
     * Sets the value of the consultContext property.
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
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Url {

        /**
         * Held as a String although the schema type is anyURI. Nothing here checks URI syntax, so
         * any string is written as it is.
         */
        @XmlAttribute(required = true)
        protected String url;

        /**
         * Gets the value of the url property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getUrl() {
            return url;
        }

        /**
         * Sets the value of the url property.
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
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *       <attribute name="form-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="display-form" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class SearchForm {

        // The attribute children of search-form. They take an explicit namespace and keep their
        // list order.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected List<Attribute> attribute;
        // Required form identifier. It may be null after reading input that lacks it.
        @XmlAttribute(name = "form-id", required = true)
        protected String formId;
        // A Boolean, so absence stays distinct from an explicit false. The schema default applies
        // only through isDisplayForm.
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
            // Created on first call so this getter never returns null. An empty list writes no
            // attribute elements.
            if (attribute == null) {
                attribute = new ArrayList<Attribute>();
            }
            return this.attribute;
        }

        /**
         * Gets the value of the formId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getFormId() {
            return formId;
        }

        /**
         * Sets the value of the formId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setFormId(String value) {
            this.formId = value;
        }

        /**
         * Gets the value of the displayForm property.
         *
         * @return possible object is {@link Boolean }
         *
         */
        public boolean isDisplayForm() {
            // An absent display-form reads as true, the schema default, so a form is displayed
            // unless the attribute says false.
            if (displayForm == null) {
                return true;
            } else {
                return displayForm;
            }
        }

        /**
         * Sets the value of the displayForm property.
         *
         * @param value
         *            allowed object is {@link Boolean }
         *
         */
        public void setDisplayForm(Boolean value) {
            // Passing null drops the attribute, and isDisplayForm then reports true again.
            this.displayForm = value;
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
     * <complexType>
     *   <complexContent>
     *     <extension base="{urn:airbus-adoc:types}pub-descriptor">
     *       <sequence>
     *         <element name="filter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *       </sequence>
     *     </extension>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "filter" })
    public static class Publication extends PubDescriptor {

        // Written after the elements inherited from PubDescriptor, since JAXB puts superclass
        // properties first. Optional, so null omits it.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected String filter;

        /**
         * Gets the value of the filter property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getFilter() {
            return filter;
        }

        /**
         * Sets the value of the filter property.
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
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <attribute name="mark-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Mark {

        /**
         * The mark element's only content is this required mark-id attribute.
         */
        @XmlAttribute(name = "mark-id", required = true)
        protected String markId;

        /**
         * Gets the value of the markId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMarkId() {
            return markId;
        }

        /**
         * Sets the value of the markId property.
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
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
     *         <element ref="{urn:airbus-adoc:types}stylesheetProperty" maxOccurs="unbounded" minOccurs="0"/>
     *         <element ref="{urn:airbus-adoc:types}stylesheetForPrint" minOccurs="0"/>
     *         <element ref="{urn:airbus-adoc:types}additionalProperties" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *       <attribute name="blob-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "decoration", "stylesheetProperty", "stylesheetForPrint", "additionalProperties" })
    public static class Blob {

        // Blob writes decoration, stylesheetProperty, stylesheetForPrint and additionalProperties
        // in that order. All are optional.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected List<Decoration> decoration;
        // stylesheetProperty and additionalProperties both hold Attribute items. They are told
        // apart only by element name, which comes from the field name.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected List<Attribute> stylesheetProperty;
        // A single optional element. When present, its name attribute is required.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected StylesheetForPrint stylesheetForPrint;
        // Lazily created like the other lists. An empty list writes no additionalProperties
        // elements.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected List<Attribute> additionalProperties;
        // Required blob identifier. It may be null after reading input that lacks it.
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
            // Never returns null. Items keep their list order in the output.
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
            // Never returns null. Items added here are marshalled as stylesheetProperty elements.
            if (stylesheetProperty == null) {
                stylesheetProperty = new ArrayList<Attribute>();
            }
            return this.stylesheetProperty;
        }

        /**
         * Gets the value of the stylesheetForPrint property.
         *
         * @return possible object is {@link StylesheetForPrint }
         *
         */
        public StylesheetForPrint getStylesheetForPrint() {
            return stylesheetForPrint;
        }

        /**
         * Sets the value of the stylesheetForPrint property.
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
            // Never returns null. An untouched list writes nothing.
            if (additionalProperties == null) {
                additionalProperties = new ArrayList<Attribute>();
            }
            return this.additionalProperties;
        }

        /**
         * Gets the value of the blobId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getBlobId() {
            return blobId;
        }

        /**
         * Sets the value of the blobId property.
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
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         *
         * <pre>
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element ref="{urn:airbus-adoc:types}property" maxOccurs="unbounded" minOccurs="0"/>
         *       </sequence>
         *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "property" })
        public static class StylesheetForPrint {

            // The element name property comes from the field name. Each item is one repeated
            // property element, in list order.
            @XmlElement(namespace = "urn:airbus-adoc:types")
            protected List<Attribute> property;
            // The schema requires this whenever stylesheetForPrint is present.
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
                // Created on first call, so callers never get null.
                if (property == null) {
                    property = new ArrayList<Attribute>();
                }
                return this.property;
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

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{urn:airbus-adoc:types}query-parameters" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *       <attribute name="query-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="node-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "queryParameters" })
    public static class AsynchronousLink {

        // The query-parameters elements, in list order. The query-id and node-id attributes are
        // both required.
        @XmlElement(name = "query-parameters", namespace = "urn:airbus-adoc:types")
        protected List<Attribute> queryParameters;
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
            // Never returns null. An empty list writes no query-parameters element.
            if (queryParameters == null) {
                queryParameters = new ArrayList<Attribute>();
            }
            return this.queryParameters;
        }

        /**
         * Gets the value of the queryId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getQueryId() {
            return queryId;
        }

        /**
         * Sets the value of the queryId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setQueryId(String value) {
            this.queryId = value;
        }

        /**
         * Gets the value of the nodeId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getNodeId() {
            return nodeId;
        }

        /**
         * Sets the value of the nodeId property.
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
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AirlineAttachment {

        /**
         * id, title and path are all required attributes with no defaults. Any of them left null
         * is simply not written.
         */
        @XmlAttribute(required = true)
        protected String id;
        @XmlAttribute(required = true)
        protected String title;
        @XmlAttribute(required = true)
        protected String path;

        /**
         * Gets the value of the id property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setId(String value) {
            this.id = value;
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
         * Gets the value of the path property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getPath() {
            return path;
        }

        /**
         * Sets the value of the path property.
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
