package com.briviza.ics.binding;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="namespace" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="key" maxOccurs="unbounded" minOccurs="0">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <element name="default-values" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   <element name="possible-values" minOccurs="0">
 *                     <complexType>
 *                       <complexContent>
 *                         <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           <sequence>
 *                             <element name="context-nodes" minOccurs="0">
 *                               <complexType>
 *                                 <simpleContent>
 *                                   <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                                     <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *                                   </extension>
 *                                 </simpleContent>
 *                               </complexType>
 *                             </element>
 *                             <element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                             <element name="title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           </sequence>
 *                           <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
 *                         </restriction>
 *                       </complexContent>
 *                     </complexType>
 *                   </element>
 *                 </sequence>
 *                 <attribute name="empty-default-value" type="{http://www.w3.org/2001/XMLSchema}string" default="*" />
 *                 <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 <attribute name="depends-of" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 <attribute name="multi-select" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *                 <attribute name="partial-input" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *                 <attribute name="contain-input" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *         <element name="target">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <choice minOccurs="0">
 *                     <element name="context-nodes">
 *                       <complexType>
 *                         <simpleContent>
 *                           <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                             <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                             <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *                             <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *                           </extension>
 *                         </simpleContent>
 *                       </complexType>
 *                     </element>
 *                     <element name="result-item">
 *                       <complexType>
 *                         <simpleContent>
 *                           <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                             <attribute name="current-node" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           </extension>
 *                         </simpleContent>
 *                       </complexType>
 *                     </element>
 *                     <element name="result-list">
 *                       <complexType>
 *                         <complexContent>
 *                           <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                             <sequence>
 *                               <element name="stream" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                               <element name="highlight-toc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                               <element name="highlight-content" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                               <element name="result-window-title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                             </sequence>
 *                             <attribute name="result-nodes" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           </restriction>
 *                         </complexContent>
 *                       </complexType>
 *                     </element>
 *                     <element name="xml-stream">
 *                       <complexType>
 *                         <simpleContent>
 *                           <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                             <attribute name="stylesheet" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                           </extension>
 *                         </simpleContent>
 *                       </complexType>
 *                     </element>
 *                   </choice>
 *                 </sequence>
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *       <attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       <attribute name="word-search" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "key", "target" })
@XmlRootElement(name = "form-settings")
public class FormSettings {

    // Root element form-settings. The unannotated lists take their element names, namespace and
    // key, from the field names. Each list keeps one entry per repeated element in document order.
    // Elements are written namespace first, then key, then target, as in propOrder.
    protected List<Namespace> namespace;
    // Keys may repeat and none is required, so this list may stay empty.
    protected List<Key> key;
    // The schema requires exactly one target. This field may still be null after unmarshalling
    // input that lacks it, or when it was never set.
    @XmlElement(required = true)
    protected Target target;
    // Because this is a primitive, version reads 0 when it was never set. It is always written,
    // since an int cannot be absent.
    @XmlAttribute(required = true)
    protected int version;
    // A Boolean rather than a boolean, so an absent attribute (null) can be told apart from an
    // explicit false. Null omits word-search from the output.
    @XmlAttribute(name = "word-search")
    protected Boolean wordSearch;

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
     * Objects of the following type(s) are allowed in the list {@link Namespace }
     *
     *
     */
    public List<Namespace> getNamespace() {
        // The list is created lazily, so this getter never returns null. An empty list writes no
        // namespace element.
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    /**
     * Gets the value of the key property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the key property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getKey().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Key }
     *
     *
     */
    public List<Key> getKey() {
        // Created on first call. The list order is the order in which key elements are written and
        // read.
        if (key == null) {
            key = new ArrayList<Key>();
        }
        return this.key;
    }

    /**
     * Gets the value of the target property.
     *
     * @return possible object is {@link Target }
     *
     */
    public Target getTarget() {
        // The result may be null. Callers check it before reading the choice inside.
        return target;
    }

    /**
     * Sets the value of the target property.
     *
     * @param value
     *            allowed object is {@link Target }
     *
     */
    public void setTarget(Target value) {
        this.target = value;
    }

    /**
     * Gets the value of the version property.
     *
     */
    public int getVersion() {
        // This returns 0 when the attribute was never read or set.
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets the value of the wordSearch property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isWordSearch() {
        // A missing attribute reads as false, the schema default. Only the getter applies that
        // default. The field stays null, so marshalling again does not add word-search="false".
        if (wordSearch == null) {
            return false;
        } else {
            return wordSearch;
        }
    }

    /**
     * Sets the value of the wordSearch property.
     *
     * @param value
     *            allowed object is {@link Boolean }
     *
     */
    public void setWordSearch(Boolean value) {
        // Passing null removes the attribute from the output, and isWordSearch then reports false
        // again.
        this.wordSearch = value;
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
     *         <choice minOccurs="0">
     *           <element name="context-nodes">
     *             <complexType>
     *               <simpleContent>
     *                 <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *                   <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                   <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *                   <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *                 </extension>
     *               </simpleContent>
     *             </complexType>
     *           </element>
     *           <element name="result-item">
     *             <complexType>
     *               <simpleContent>
     *                 <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *                   <attribute name="current-node" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                 </extension>
     *               </simpleContent>
     *             </complexType>
     *           </element>
     *           <element name="result-list">
     *             <complexType>
     *               <complexContent>
     *                 <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                   <sequence>
     *                     <element name="stream" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                     <element name="highlight-toc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                     <element name="highlight-content" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                     <element name="result-window-title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                   </sequence>
     *                   <attribute name="result-nodes" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                 </restriction>
     *               </complexContent>
     *             </complexType>
     *           </element>
     *           <element name="xml-stream">
     *             <complexType>
     *               <simpleContent>
     *                 <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *                   <attribute name="stylesheet" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                 </extension>
     *               </simpleContent>
     *             </complexType>
     *           </element>
     *         </choice>
     *       </sequence>
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "contextNodes", "resultItem", "resultList", "xmlStream" })
    public static class Target {

        // The schema allows at most one of context-nodes, result-item, result-list and xml-stream,
        // or none of them. Each field is set on its own, so callers keep at most one non-null.
        // Every non-null field is written, in propOrder order.
        @XmlElement(name = "context-nodes")
        protected ContextNodes contextNodes;
        @XmlElement(name = "result-item")
        protected ResultItem resultItem;
        @XmlElement(name = "result-list")
        protected ResultList resultList;
        @XmlElement(name = "xml-stream")
        protected XmlStream xmlStream;

        /**
         * Gets the value of the contextNodes property.
         *
         * @return possible object is {@link ContextNodes }
         *
         */
        public ContextNodes getContextNodes() {
            // A null result means target holds no context-nodes. Another branch of the choice, or
            // none, is in use.
            return contextNodes;
        }

        /**
         * Sets the value of the contextNodes property.
         *
         * @param value
         *            allowed object is {@link ContextNodes }
         *
         */
        public void setContextNodes(ContextNodes value) {
            // Setting this while another branch of the choice is set makes both appear in the
            // output.
            this.contextNodes = value;
        }

        /**
         * Gets the value of the resultItem property.
         *
         * @return possible object is {@link ResultItem }
         *
         */
        public ResultItem getResultItem() {
            return resultItem;
        }

        /**
         * Sets the value of the resultItem property.
         *
         * @param value
         *            allowed object is {@link ResultItem }
         *
         */
        public void setResultItem(ResultItem value) {
            this.resultItem = value;
        }

        /**
         * Gets the value of the resultList property.
         *
         * @return possible object is {@link ResultList }
         *
         */
        public ResultList getResultList() {
            return resultList;
        }

        /**
         * Sets the value of the resultList property.
         *
         * @param value
         *            allowed object is {@link ResultList }
         *
         */
        public void setResultList(ResultList value) {
            this.resultList = value;
        }

        /**
         * Gets the value of the xmlStream property.
         *
         * @return possible object is {@link XmlStream }
         *
         */
        public XmlStream getXmlStream() {
            return xmlStream;
        }

        /**
         * Sets the value of the xmlStream property.
         *
         * @param value
         *            allowed object is {@link XmlStream }
         *
         */
        public void setXmlStream(XmlStream value) {
            this.xmlStream = value;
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
         *   <simpleContent>
         *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
         *       <attribute name="stylesheet" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     </extension>
         *   </simpleContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class XmlStream {

            // Text content of xml-stream. The optional stylesheet attribute is held beside it and
            // is not in propOrder, because attributes have no order.
            @XmlValue
            protected String value;
            // Optional with no default. Null leaves the attribute out.
            @XmlAttribute
            protected String stylesheet;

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
             * Gets the value of the stylesheet property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getStylesheet() {
                return stylesheet;
            }

            /**
             * Sets the value of the stylesheet property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setStylesheet(String value) {
                this.stylesheet = value;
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
         * <complexType>
         *   <complexContent>
         *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       <sequence>
         *         <element name="stream" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         <element name="highlight-toc" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *         <element name="highlight-content" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *         <element name="result-window-title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       </sequence>
         *       <attribute name="result-nodes" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "stream", "highlightToc", "highlightContent", "resultWindowTitle" })
        public static class ResultList {

            // The only required child of result-list. It is written first, before the three
            // optional elements.
            @XmlElement(required = true)
            protected String stream;
            // The next three fields are optional, and null omits each of them. Their output order
            // is fixed by propOrder, whatever order the setters are called in.
            @XmlElement(name = "highlight-toc")
            protected String highlightToc;
            @XmlElement(name = "highlight-content")
            protected String highlightContent;
            @XmlElement(name = "result-window-title")
            protected String resultWindowTitle;
            // The result-nodes attribute is optional. Attributes are not listed in propOrder.
            @XmlAttribute(name = "result-nodes")
            protected String resultNodes;

            /**
             * Gets the value of the stream property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getStream() {
                return stream;
            }

            /**
             * Sets the value of the stream property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setStream(String value) {
                this.stream = value;
            }

            /**
             * Gets the value of the highlightToc property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getHighlightToc() {
                return highlightToc;
            }

            /**
             * Sets the value of the highlightToc property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setHighlightToc(String value) {
                this.highlightToc = value;
            }

            /**
             * Gets the value of the highlightContent property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getHighlightContent() {
                return highlightContent;
            }

            /**
             * Sets the value of the highlightContent property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setHighlightContent(String value) {
                this.highlightContent = value;
            }

            /**
             * Gets the value of the resultWindowTitle property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getResultWindowTitle() {
                return resultWindowTitle;
            }

            /**
             * Sets the value of the resultWindowTitle property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setResultWindowTitle(String value) {
                this.resultWindowTitle = value;
            }

            /**
             * Gets the value of the resultNodes property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getResultNodes() {
                return resultNodes;
            }

            /**
             * Sets the value of the resultNodes property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setResultNodes(String value) {
                this.resultNodes = value;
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
         * <complexType>
         *   <simpleContent>
         *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
         *       <attribute name="current-node" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     </extension>
         *   </simpleContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class ResultItem {

            // Text content of result-item. The current-node attribute is required by the schema
            // but may still be null here.
            @XmlValue
            protected String value;
            // Required attribute current-node. JAXB writes a null field as no attribute at all.
            @XmlAttribute(name = "current-node", required = true)
            protected String currentNode;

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
             * Gets the value of the currentNode property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getCurrentNode() {
                return currentNode;
            }

            /**
             * Sets the value of the currentNode property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setCurrentNode(String value) {
                this.currentNode = value;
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
         * <complexType>
         *   <simpleContent>
         *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
         *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
         *       <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
         *     </extension>
         *   </simpleContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class ContextNodes {

            // This is a different class from Key.PossibleValues.ContextNodes. This one has a
            // required name attribute and also max-distinct-result-nb.
            @XmlValue
            protected String value;
            // The schema requires name, yet it is null after reading input without it.
            @XmlAttribute(required = true)
            protected String name;
            // An Integer, so an absent attribute reads as null with no default applied. Callers
            // unbox it only after a null check.
            @XmlAttribute(name = "max-result-nb")
            protected Integer maxResultNb;
            // Same rule as maxResultNb: the attribute is optional, so null means absent and
            // setting null omits it.
            @XmlAttribute(name = "max-distinct-result-nb")
            protected Integer maxDistinctResultNb;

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

            /**
             * Gets the value of the maxResultNb property.
             *
             * @return possible object is {@link Integer }
             *
             */
            public Integer getMaxResultNb() {
                // This may return null, so unboxing it straight into an int throws
                // NullPointerException.
                return maxResultNb;
            }

            /**
             * Sets the value of the maxResultNb property.
             *
             * @param value
             *            allowed object is {@link Integer }
             *
             */
            public void setMaxResultNb(Integer value) {
                this.maxResultNb = value;
            }

            /**
             * Gets the value of the maxDistinctResultNb property.
             *
             * @return possible object is {@link Integer }
             *
             */
            public Integer getMaxDistinctResultNb() {
                // This may return null when the attribute is absent.
                return maxDistinctResultNb;
            }

            /**
             * Sets the value of the maxDistinctResultNb property.
             *
             * @param value
             *            allowed object is {@link Integer }
             *
             */
            public void setMaxDistinctResultNb(Integer value) {
                this.maxDistinctResultNb = value;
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
     *         <element name="default-values" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         <element name="possible-values" minOccurs="0">
     *           <complexType>
     *             <complexContent>
     *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 <sequence>
     *                   <element name="context-nodes" minOccurs="0">
     *                     <complexType>
     *                       <simpleContent>
     *                         <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *                           <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *                         </extension>
     *                       </simpleContent>
     *                     </complexType>
     *                   </element>
     *                   <element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   <element name="title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *                 </sequence>
     *                 <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
     *               </restriction>
     *             </complexContent>
     *           </complexType>
     *         </element>
     *       </sequence>
     *       <attribute name="empty-default-value" type="{http://www.w3.org/2001/XMLSchema}string" default="*" />
     *       <attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="depends-of" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="multi-select" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *       <attribute name="partial-input" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
     *       <attribute name="contain-input" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "defaultValues", "possibleValues" })
    public static class Key {

        // Key holds optional default-values and possible-values elements, in that order, plus six
        // attributes. Only name is required.
        @XmlElement(name = "default-values")
        protected String defaultValues;
        // Optional element. When it is present, its value child is required.
        @XmlElement(name = "possible-values")
        protected PossibleValues possibleValues;
        // Null stands for an absent attribute. getEmptyDefaultValue turns that into "*", while the
        // field itself stays null for marshalling.
        @XmlAttribute(name = "empty-default-value")
        protected String emptyDefaultValue;
        // The required key name. It may still be null after reading input that lacks it.
        @XmlAttribute(required = true)
        protected String name;
        // The depends-of attribute is an optional plain string with no default, and null omits it.
        @XmlAttribute(name = "depends-of")
        protected String dependsOf;
        // The three flags are Boolean so that absence (null) stays distinct from an explicit
        // value. Their is-getters apply the schema defaults.
        @XmlAttribute(name = "multi-select")
        protected Boolean multiSelect;
        @XmlAttribute(name = "partial-input")
        protected Boolean partialInput;
        @XmlAttribute(name = "contain-input")
        protected Boolean containInput;

        /**
         * Gets the value of the defaultValues property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDefaultValues() {
            return defaultValues;
        }

        /**
         * Sets the value of the defaultValues property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDefaultValues(String value) {
            this.defaultValues = value;
        }

        /**
         * Gets the value of the possibleValues property.
         *
         * @return possible object is {@link PossibleValues }
         *
         */
        public PossibleValues getPossibleValues() {
            return possibleValues;
        }

        /**
         * Sets the value of the possibleValues property.
         *
         * @param value
         *            allowed object is {@link PossibleValues }
         *
         */
        public void setPossibleValues(PossibleValues value) {
            this.possibleValues = value;
        }

        /**
         * Gets the value of the emptyDefaultValue property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getEmptyDefaultValue() {
            // Only null is replaced by the schema default "*". An explicitly set empty string is
            // returned as is. Setting "*" writes the attribute, while null leaves it out but still
            // reads as "*".
            if (emptyDefaultValue == null) {
                return "*";
            } else {
                return emptyDefaultValue;
            }
        }

        /**
         * Sets the value of the emptyDefaultValue property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setEmptyDefaultValue(String value) {
            this.emptyDefaultValue = value;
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
         * Gets the value of the dependsOf property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getDependsOf() {
            return dependsOf;
        }

        /**
         * Sets the value of the dependsOf property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setDependsOf(String value) {
            this.dependsOf = value;
        }

        /**
         * Gets the value of the multiSelect property.
         *
         * @return possible object is {@link Boolean }
         *
         */
        public boolean isMultiSelect() {
            // An absent multi-select reads as false, the schema default.
            if (multiSelect == null) {
                return false;
            } else {
                return multiSelect;
            }
        }

        /**
         * Sets the value of the multiSelect property.
         *
         * @param value
         *            allowed object is {@link Boolean }
         *
         */
        public void setMultiSelect(Boolean value) {
            // null clears the attribute, and isMultiSelect then reports false.
            this.multiSelect = value;
        }

        /**
         * Gets the value of the partialInput property.
         *
         * @return possible object is {@link Boolean }
         *
         */
        public boolean isPartialInput() {
            // The default here is true, unlike multi-select and contain-input. A key with no
            // partial-input attribute accepts partial input.
            if (partialInput == null) {
                return true;
            } else {
                return partialInput;
            }
        }

        /**
         * Sets the value of the partialInput property.
         *
         * @param value
         *            allowed object is {@link Boolean }
         *
         */
        public void setPartialInput(Boolean value) {
            // Passing null restores the default, so isPartialInput reports true and the attribute
            // is omitted.
            this.partialInput = value;
        }

        /**
         * Gets the value of the containInput property.
         *
         * @return possible object is {@link Boolean }
         *
         */
        public boolean isContainInput() {
            // An absent contain-input reads as false, the schema default.
            if (containInput == null) {
                return false;
            } else {
                return containInput;
            }
        }

        /**
         * Sets the value of the containInput property.
         *
         * @param value
         *            allowed object is {@link Boolean }
         *
         */
        public void setContainInput(Boolean value) {
            // null clears the attribute, and isContainInput then reports false.
            this.containInput = value;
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
         *         <element name="context-nodes" minOccurs="0">
         *           <complexType>
         *             <simpleContent>
         *               <extension base="<http://www.w3.org/2001/XMLSchema>string">
         *                 <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
         *               </extension>
         *             </simpleContent>
         *           </complexType>
         *         </element>
         *         <element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         <element name="title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       </sequence>
         *       <attribute name="max-distinct-result-nb" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
         *     </restriction>
         *   </complexContent>
         * </complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "contextNodes", "value", "title" })
        public static class PossibleValues {

            // PossibleValues writes context-nodes, value and title in that order. Only value is
            // required.
            @XmlElement(name = "context-nodes")
            protected ContextNodes contextNodes;
            // Required in the schema. A null value writes no value element.
            @XmlElement(required = true)
            protected String value;
            // This field has no annotation, so its element name, title, comes from the field name.
            // It is optional.
            protected String title;
            // A BigInteger, because positiveInteger has no upper bound. The schema requires a
            // value of at least 1. The setter takes any BigInteger, including 0 or a negative
            // number, without a check.
            @XmlAttribute(name = "max-distinct-result-nb")
            @XmlSchemaType(name = "positiveInteger")
            protected BigInteger maxDistinctResultNb;

            /**
             * Gets the value of the contextNodes property.
             *
             * @return possible object is {@link ContextNodes }
             *
             */
            public ContextNodes getContextNodes() {
                return contextNodes;
            }

            /**
             * Sets the value of the contextNodes property.
             *
             * @param value
             *            allowed object is {@link ContextNodes }
             *
             */
            public void setContextNodes(ContextNodes value) {
                this.contextNodes = value;
            }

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
             * Gets the value of the maxDistinctResultNb property.
             *
             * @return possible object is {@link BigInteger }
             *
             */
            public BigInteger getMaxDistinctResultNb() {
                // Null means the attribute is absent. No default applies.
                return maxDistinctResultNb;
            }

            /**
             * Sets the value of the maxDistinctResultNb property.
             *
             * @param value
             *            allowed object is {@link BigInteger }
             *
             */
            public void setMaxDistinctResultNb(BigInteger value) {
                this.maxDistinctResultNb = value;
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
             *   <simpleContent>
             *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
             *       <attribute name="max-result-nb" type="{http://www.w3.org/2001/XMLSchema}integer" />
             *     </extension>
             *   </simpleContent>
             * </complexType>
             * </pre>
             *
             *
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "value" })
            public static class ContextNodes {

                // Text content of the nested context-nodes. Unlike Target.ContextNodes, this one
                // has no name and no max-distinct-result-nb.
                @XmlValue
                protected String value;
                // An Integer, so null means the attribute is absent. Callers check before
                // unboxing.
                @XmlAttribute(name = "max-result-nb")
                protected Integer maxResultNb;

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
                 * Gets the value of the maxResultNb property.
                 *
                 * @return possible object is {@link Integer }
                 *
                 */
                public Integer getMaxResultNb() {
                    return maxResultNb;
                }

                /**
                 * Sets the value of the maxResultNb property.
                 *
                 * @param value
                 *            allowed object is {@link Integer }
                 *
                 */
                public void setMaxResultNb(Integer value) {
                    this.maxResultNb = value;
                }

            }

        }

    }

}
